// Stand-in for ButtonParams of the dialog library com.mylhyl:circleDialog, which no registry reachable
// here serves: the look of one dialog button, as a ConfigButton may change it.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    public int textColor;
}
