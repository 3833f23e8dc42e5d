// Stand-in for ConfigButton of the dialog library com.mylhyl:circleDialog, which no registry reachable
// here serves: lets the caller change a button's look before the dialog shows.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
