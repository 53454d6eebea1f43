/*
 * Shows the starting screen of the song editor when the user has no songs yet. Its add button
 * swaps the shared container to the song entry form, and its back button closes the hosting
 * Add_song activity.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.view.activity.Add_song;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

public class AddSongFristPage extends BaseFragment implements View.OnClickListener {
    @Override
    public View initView() {
        View fview=View.inflate(getActivity(), R.layout.fragment_add_song_firstpage,null);
        Button addsong= (Button) fview.findViewById(R.id.btn_add_song);
        addsong.setOnClickListener(this);
        fview.findViewById(R.id.menu_return).setOnClickListener(this);
        ((TextView)fview.findViewById(R.id.tv_title)).setText("编辑才艺");
        return fview;
    }

    @Override
    public void onClick(View v) {
        // Both the add button and the title-bar return view are wired to this one handler in
        // initView, so the view id picks the action.
        switch (v.getId()){
            case R.id.btn_add_song:
                // Replacing rather than adding the fragment leaves only the form in the container,
                // with nothing stacked under it.
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                ft.replace(R.id.fl_songlist_container,new AddSongSecondPage()).commit();
                break;

            case R.id.menu_return:
                // The cast requires the host to be Add_song; any other host throws
                // ClassCastException.
                Add_song activity = (Add_song) getActivity();
                activity.finish();
                break;
        }
    }
}
