package cn.galvelor.kaoyanzhengzhi.Base;

import cn.galvelor.app.Base.BaseFragmentActivity;

/**
 * Base of the app's screens; the helpers come from the library's BaseFragmentActivity.
 */
public class BaseActivity extends BaseFragmentActivity {
}
