/*
 * Activity whose creation only runs the base step; it sets no layout or content.
 */
package cn.galvelor.kaoyanzhengzhi.ZhuanXiang;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.galvelor.kaoyanzhengzhi.Base.BaseActivity;

public class ZhuanXiangActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
