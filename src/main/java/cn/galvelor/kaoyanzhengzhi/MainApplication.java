package cn.galvelor.kaoyanzhengzhi;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.util.CommonUtils;

import com.liulishuo.filedownloader.FileDownloader;

public class MainApplication extends BaseMainApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // SDKs start only once the user has agreed to the privacy policy.
        if (CommonUtils.isPrivacyAgreed()) {
            initSdks();
        }
    }

    public void initSdks() {
        FileDownloader.setup(this);
    }
}
