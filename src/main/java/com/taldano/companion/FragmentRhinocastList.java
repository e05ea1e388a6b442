/*
 * Lists either the podcast items or the preservation items from the session data in a
 * RecyclerView, and opens a tapped item in VideoViewer. The mode given to the one-argument
 * constructor decides which type setupRecyclerView keeps. This class is also the adapter's click
 * listener, so a tap arrives at onResultClicked, which starts the viewer with the item's URL and
 * name.
 */
package com.taldano.companion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldano.companion.DragableView.DraggableView;

import java.util.ArrayList;

public class FragmentRhinocastList extends Fragment implements ResultOnClickListener
{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    // podcast data storage
    private RecyclerView recyclerView;
    private RecyclerAdapterMainMenu mAdapter;
    private ArrayList<VideoInfo> recyclerList;

    private FragmentActivity mActivity;
    private Context mContext;

    private DraggableView draggableView;
    private Fragment podcastFragment = null;

    // specifies the mode of the fragment
    // 0 = podcast, 1 = preservation
    private int mode = 0;

    public FragmentRhinocastList(){}

    /**
     * Mode 0 keeps podcast items and mode 1 keeps preservation items; any other value matches
     * neither type and gives an empty list.
     */
    public FragmentRhinocastList(int mode)
    {
        this.mode = mode;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RhinocastList.
     */
    public static FragmentRhinocastList newInstance(String param1, String param2)
    {
        // Only param1 and param2 are stored in the arguments; an instance made here keeps the
        // default mode 0.
        FragmentRhinocastList fragment = new FragmentRhinocastList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was created through newInstance, so otherwise
        // both parameters stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        // Looked up in the hosting activity's layout, so it is null when that layout has no such
        // view; the fragment must already be attached.
        draggableView = mActivity.findViewById(R.id.draggable_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_podcast_list, container, false);

        recyclerView = rootView.findViewById(R.id.mainListView);
        setupRecyclerView();
        return rootView;
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface, and otherwise
        // onButtonPressed does nothing. onDetach clears it again.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResultClicked(VideoInfo data)
    {
        // Every clicked item must be a DataPodcast; any other VideoInfo makes this cast throw
        // ClassCastException.
        DataPodcast dataPodcast = (DataPodcast) data;
        // The argument bundle uses the url, name and description keys that
        // FragmentRhinocast.onCreateView reads.
        podcastFragment = new FragmentRhinocast();

        Bundle bundle = new Bundle();
        bundle.putString("url", dataPodcast.getUrl());
        bundle.putString("name", dataPodcast.getName());
        bundle.putString("description", dataPodcast.getDescription());

        podcastFragment.setArguments(bundle);
        // Playback happens in the separate VideoViewer activity, which is given the same URL and
        // the item name as its title.
        Intent videoIntent = new Intent(getActivity(), VideoViewer.class);
        videoIntent.putExtra(Identifier.string_video_url, dataPodcast.getUrl());
        videoIntent.putExtra(Identifier.string_video_title, dataPodcast.getName());

        startActivity(videoIntent);
    }

    private void setupRecyclerView()
    {
        recyclerList = new ArrayList<>();
        // The list is rebuilt from all session data each time the view is created, and items keep
        // their original order.
        for (VideoInfo data : SingletonSession.Instance().getAllData())
        {
            if (mode == 0 && data.getType().equals(Config.DATA_OBJECT_TYPE_PODCAST))
            {
                recyclerList.add(data);
            }
            else if (mode == 1 && data.getType().equals(Config.DATA_OBJECT_TYPE_PRESERVATION_RHINOPLASTY))
            {
                recyclerList.add(data);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Passing this as the listener routes taps on rows to onResultClicked.
        mAdapter = new RecyclerAdapterMainMenu(recyclerList, mActivity, false, false, this);
        recyclerView.setAdapter(mAdapter);
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }

}
