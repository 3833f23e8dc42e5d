/*
 * Common base for the app's fragments; it adds nothing to Fragment itself.
 */
package cn.galvelor.kaoyanzhengzhi.Base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
