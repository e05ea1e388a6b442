package com.taldano.companion;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentTabs extends Fragment
{
    // main menu handles everything regarding the creation, graphics, listeners
    // of the main menu items.
    private MainMenuHandler mainMenuHandler;
    // the default uiCode is the general list of cards
    private String uiCode = "1";
    // chapter passed to the main menu handler
    private int chapter = 1;
    // view contains the view that this fragment is created from
    private View view;
    private boolean photoMode = false;

    private ArrayList<VideoInfo> dataList = new ArrayList<>();

    public FragmentTabs()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // load the selected app theme into the fragment
        uiCode = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("list_preference_app_theme", "1");
    }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
       // creates the fragment from the XML view
       View rootView = inflater.inflate(R.layout.fragment_one, container, false);
       view = rootView;

       setupRecyclerView();
       return rootView;
   }

    /* Recycler View Related*/
    /*----------------------*/

    /**
     * Passes the child adapter
     * @return The adapter of the main menu
     */
   public RecyclerAdapterMainMenu getAdapter()
   {
       return mainMenuHandler.getAdapter();
   }

    /**
     * Sets up the recyclerview
     */
   public void setupRecyclerView()
   {
       Bundle bundle = this.getArguments();
       if (bundle != null)
       {
           chapter = bundle.getInt("chapter");
           photoMode = bundle.getBoolean("photoMode");
       }

       mainMenuHandler = new MainMenuHandler((MainActivity) getActivity(), view, chapter, uiCode,
               view.findViewById(R.id.recycler_view_main), photoMode, dataList);
   }

   public void setList(ArrayList<VideoInfo> list)
   {
        this.dataList = list;
   }
}
