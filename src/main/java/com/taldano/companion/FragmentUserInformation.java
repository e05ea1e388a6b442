/*
 * Shows the signed-in user's data from SingletonSession as a list with two lines per row.
 * onCreateView reads the text once. If the text is present, updateListView splits it into key and
 * value pairs and binds them through a SimpleAdapter; if it is null, a short toast reports an
 * error instead.
 */
package com.taldano.companion;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentUserInformation extends Fragment
{
    private ListView itemList;

    public FragmentUserInformation()
    {
        // Required empty public constructor
    }

    public static FragmentUserInformation newInstance(String param1, String param2)
    {
        return new FragmentUserInformation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_information, container, false);
        itemList = view.findViewById(R.id.list_view_user_data);

        String data = SingletonSession.Instance().getUserData();

        if (data != null)
        {
            updateListView(data);
        }
        else
        {
            Toast.makeText(getActivity(), "an error occurred", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    // each line of the data is a "key:value" pair
    void updateListView(String data)
    {
        ArrayList<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

        // Each pass cuts off the text before the next newline as one row, and whatever follows the
        // last newline becomes the final row below. For example, "Name:Ann\nCity:Rome" gives the
        // rows Name/Ann and City/Rome.
        while ((data.indexOf('\n') != -1))
        {
            int rightIndex = data.indexOf('\n');
            String current = data.substring(0, data.indexOf('\n'));
            data = data.substring(rightIndex + 1);

            Map<String, String> listItem = new HashMap<String, String>(2);
            // Each line is split at its first colon, so a value may contain further colons. A line
            // with no colon makes substring throw, and so does the empty last line left by a
            // trailing newline.
            listItem.put("key",  current.substring(0, current.indexOf(':')));
            listItem.put("value",  current.substring(current.indexOf(':') + 1));

            listItems.add(listItem);
        }

        Map<String, String> listItem = new HashMap<String, String>(2);
        listItem.put("key",  data.substring(0, data.indexOf(':')));
        listItem.put("value",  data.substring(data.indexOf(':') + 1));

        listItems.add(listItem);

        // The key and value strings fill the two text views of the platform's two-line row layout.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                listItems,
                android.R.layout.simple_list_item_2,
                new String[]{"key","value"},
                new int[]{android.R.id.text1,
                          android.R.id.text2});

        itemList.setAdapter(simpleAdapter);
    }
}
