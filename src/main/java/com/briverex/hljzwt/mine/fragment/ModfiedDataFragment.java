/*
 * Shows the fragment_modfied_data layout with no behaviour of its own, inflated with attachToRoot
 * false because the fragment manager adds the view itself.
 */
package com.briverex.hljzwt.mine.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briverex.hljzwt.R;

public class ModfiedDataFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modfied_data, container, false);
    }
}
