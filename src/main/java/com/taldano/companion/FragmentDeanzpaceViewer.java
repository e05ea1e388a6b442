/*
 * Shows one post: its first image loaded by Glide, its title and description, and its author's
 * name, inflated under the theme chosen in shared preferences. The post arrives through setData
 * before the fragment is shown, or from the arguments Bundle when the framework recreates the
 * fragment. Tapping the author chip replaces this viewer with a new FragmentDeanzpaceList given
 * that author's uid as "uid_filter", so the list shows only that author's posts. Views bound in
 * onCreateView are released in onDestroyView.
 */
package com.taldano.companion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;

public class FragmentDeanzpaceViewer extends Fragment {

    private Activity mActivity;
    /**
     * setData must be called before the view is created. The post is kept in the arguments Bundle
     * too, from which a viewer that the framework recreates takes it back.
     */
    DataDeanzpacePost data;
    private Unbinder unbinder;

    @BindView(R.id.deanzpace_iv)
    ImageView imageView;
    @BindView(R.id.deanzpace_viewer_description_tv)
    TextView descriptionTv;
    @BindView(R.id.deanzpace_viewer_title_tv)
    TextView titleTv;
    @BindView(R.id.deanzpace_chip_username)
    Chip usernameChip;

    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * come from the arguments Bundle, not from constructor parameters.
     */
    public FragmentDeanzpaceViewer() {

    }

    public void setData(DataDeanzpacePost data) {
        this.data = data;
        Bundle arguments = new Bundle();
        // putSerializable accepts only a Serializable value, so DataDeanzpacePost has to implement
        // it.
        arguments.putSerializable("data", data);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // The arguments are read only when the field is unset, which is the case after the
        // framework recreates the fragment.
        if (data == null && getArguments() != null)
            data = (DataDeanzpacePost) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The default is "1"; only "2" selects DarkTheme, and any other value falls back to
        // AppTheme.
        String selectedTheme = sharedPref.getString("list_preference_app_theme", "1");
        ContextThemeWrapper ctw;
        if (selectedTheme.equals("2"))
            ctw = new ContextThemeWrapper(getActivity(), R.style.DarkTheme);
        else
            ctw = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // The cloned inflater applies the chosen theme to this layout alone, leaving the
        // activity's theme unchanged.
        LayoutInflater mInflater = inflater.cloneInContext(ctw);

        // Inflate the layout for this fragment
        View view = mInflater.inflate(R.layout.fragment_deanzpace_viewer, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Only the first image is shown, with the placeholder drawable visible while it loads.
        Glide.with(this)
                .load(data.getImages().get(0))
                .placeholder(R.drawable.drawer_picture)
                .into(imageView);

        titleTv.setText(data.getTitle());
        descriptionTv.setText(data.getDescription());

        usernameChip.setText(SingletonSession
                .Instance()
                .getFirebaseUserDataHandler()
                .getUserToProfileNotNull(data.getUid())
                .getName());

        usernameChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = new FragmentDeanzpaceList();

                Bundle bdl = new Bundle();
                bdl.putString("uid_filter", data.getUid());
                frag.setArguments(bdl);

                // This cast succeeds only while the viewer is hosted by MainActivity.
                FragmentManager fragmentManager = ((MainActivity) mActivity).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragmentParentViewGroup, frag);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so a fragment kept on the back stack does not hold on to
        // its destroyed views.
        unbinder.unbind();
    }
}
