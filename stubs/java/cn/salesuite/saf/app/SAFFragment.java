// Stand-in for the SAF library's SAFFragment: the support-library Fragment the app's fragments
// extend; it adds nothing.
package cn.salesuite.saf.app;

import android.support.v4.app.Fragment;

public class SAFFragment extends Fragment {
}
