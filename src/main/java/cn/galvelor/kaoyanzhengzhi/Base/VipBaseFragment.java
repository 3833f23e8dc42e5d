package cn.galvelor.kaoyanzhengzhi.Base;

/**
 * A tab of the main screen whose locked items ask for membership through the host's VIP dialog.
 */
public class VipBaseFragment extends BaseFragment {

    public void showVipDialog() {
        ((MineMainActicity) getActivity()).showVipDialog();
    }
}
