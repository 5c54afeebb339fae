package com.kwai.network.framework.adCommon.interf;

import android.app.Fragment;

/** Base of the SDK's ad pages, each shown in AllianceEmptyShellActivity. */
public abstract class AbsCommonFragment extends Fragment {
}
