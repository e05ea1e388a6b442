/*
 * Shows the posts stored under Config.DEANZPACE_DIRECTORY in the Firebase Realtime Database,
 * newest first, optionally narrowed to one author's uid, and lets the user create a post with
 * images. getPosts refills the shared list field and then either builds the adapter through
 * setupRecyclerView or notifies the existing one; tapping a card opens FragmentDeanzpaceViewer.
 * Creating a post runs uploadImages, which uploads the dialog's images one at a time to Firebase
 * Storage and collects their download URLs, then hands them to publishPost, which writes the post
 * and reloads the list. The author filter comes from the "uid_filter" argument and is removed by
 * the chip's close icon.
 */
package com.taldano.companion;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentDeanzpaceList extends Fragment {

    private FragmentActivity mActivity;
    private Context mContext;
    /**
     * Holds the posts shown, newest first; getPosts clears and refills this one instance, which is
     * the instance passed to CardViewDataAdapter.
     */
    private ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
    private CardViewDataAdapter mAdapter;
    /**
     * Replaced each time the button opens a creator dialog, and stays null until the first tap.
     */
    private DeanzpacePostCreatorDialog postCreatorDialog;
    private ProgressDialog progressDialog;
    /**
     * Empty means no filter; otherwise getPosts keeps only the posts whose uid equals this value.
     */
    private String uidToFind = "";

    @BindView(R.id.deanzpace_rv)
    RecyclerView recyclerView;
    @BindView(R.id.deanzpace_viewer_fab)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.deanzpace_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.deanzpace_header)
    RecyclerViewHeader recyclerViewHeader;
    @BindView(R.id.deanzpace_chip)
    Chip chip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        progressDialog = new ProgressDialog(mActivity);

        // Loads once per fragment instance; later reloads come from pull-to-refresh, closing the
        // chip or publishing a post.
        getPosts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_deanzpace, container, false);

        ButterKnife.bind(this, view);

        // mAdapter is null only until setupRecyclerView first runs, so the spinner is shown only
        // for this instance's first view.
        if (mAdapter == null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Runs on every new view, because the RecyclerView and its header are new objects after
        // each inflation.
        setupRecyclerView();


        Bundle args = this.getArguments();
        if (args != null) {

            // FragmentDeanzpaceViewer's username chip sets this key; a missing key gives "", which
            // also hides the chip.
            uidToFind = args.getString("uid_filter", "");

            if (!uidToFind.isEmpty()) {
                String name = SingletonSession
                        .Instance()
                        .getFirebaseUserDataHandler()
                        .getUserToProfileNotNull(uidToFind)
                        .getName();

                // The chip label names the author whose uid is filtered, looked up through the
                // session's user data handler.
                chip.setText(String.format(getString(R.string.filtering_by_username), name));
            } else {
                chip.setVisibility(View.GONE);
            }

        } else {
            chip.setVisibility(View.GONE);
        }

        // Clearing the arguments means a later onCreateView on this instance finds no "uid_filter"
        // and keeps the chip hidden.
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("deanzpace", "close clicked");
                uidToFind = "";
                swipeRefreshLayout.setRefreshing(true);
                chip.setVisibility(View.GONE);
                getPosts();
                getArguments().clear();
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener passed in starts the upload chain with an empty list that will
                // collect the download URLs.
                postCreatorDialog = new DeanzpacePostCreatorDialog(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PostViewer", "New post:" + postCreatorDialog.getPostTitle());
                        uploadImages(postCreatorDialog, new ArrayList<Uri>());
                    }
                });
                postCreatorDialog.show();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPosts();
            }
        });

        return view;
    }

    private void getPosts() {

        // A single-value read fetches the whole node once, with no live updates, so new posts
        // appear only after another getPosts call.
        FirebaseDatabase.getInstance().getReference(Config.DEANZPACE_DIRECTORY)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Clearing first keeps repeated loads from adding the same posts twice.
                        list.clear();
                        try {
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                DataDeanzpacePost post = new DataDeanzpacePost();

                                post.setDatabaseReference(postSnapshot.getRef());
                                post.setTitle((String) postSnapshot.child("title").getValue());
                                post.setDescription((String) postSnapshot.child("description").getValue());
                                post.setUid((String) postSnapshot.child("uid").getValue());
                                // Each cast that fails throws into the catch below, which abandons
                                // the rest of the loop.
                                post.setTimeStamp((Long) postSnapshot.child("timeStamp").getValue());

                                // Image URLs are added in the database's child key order, which is
                                // string order for keys like "image1", so "image10" comes before
                                // "image2".
                                for (DataSnapshot postSnapshotImages : postSnapshot.child("images").getChildren()) {
                                    post.getImages().add(postSnapshotImages.getValue(String.class));
                                }

                                // The filter is applied on the device after every post has been
                                // read. Adding at index 0 reverses the key order: children A, B, C
                                // give C, B, A. Push keys sort by creation time, so the newest
                                // post comes first.
                                if (uidToFind.isEmpty() || uidToFind.equals(post.getUid())) {
                                    list.add(0, post);
                                }

                            }

                            Log.d("deanzpace", "post_count: " + list.size());

                            // The adapter is built here if no view has built one yet; otherwise
                            // the existing adapter re-reads the refilled list.
                            if (mAdapter == null) {
                                setupRecyclerView();
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                            // Reached only when every post was read without an exception.
                            // onCancelled stops it too, and says the load failed.
                            swipeRefreshLayout.setRefreshing(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.e("deanzpace", "ERROR: deanzpace posts could not be loaded.");
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mActivity, R.string.error_general, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void setupRecyclerView() {
        // Says that content changes do not change the RecyclerView's own size, so it can skip
        // laying itself out again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Attaches the header view above the list once the layout manager is set.
        recyclerViewHeader.attachTo(recyclerView);

        mAdapter = new CardViewDataAdapter(list, new ResultOnClickListener() {
            @Override
            public void onResultClicked(VideoInfo data) {

                // The cast holds because getPosts only ever adds DataDeanzpacePost objects to
                // list.
                DataDeanzpacePost post = (DataDeanzpacePost) data;

                Log.d("deanzpace", "opening post with title = " + post.getName());

                FragmentDeanzpaceViewer frag = new FragmentDeanzpaceViewer();
                frag.setData(post);

                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // The first pair animates this transaction; the second pair plays when Back pops
                // it.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragmentParentViewGroup, frag);
                // Putting the transaction on the back stack makes Back return to this list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }, recyclerView, mActivity, null, "image_grid");


        recyclerView.setAdapter(mAdapter);

    }


    private void uploadImages(final DeanzpacePostCreatorDialog postCreatorDialog,
                              final ArrayList<Uri> downloadUriList) {
        // Each call uploads the first entry of this list and removes it once its download URL is
        // known, then calls itself again until the list is empty.
        final ArrayList<Uri> filePathList = postCreatorDialog.getFilePathList();

        Log.d("forumPostCreator", "path=" + postCreatorDialog.getFilePathList().get(0).toString());

        // The path is rebuilt on every call as DEANZPACE_DIRECTORY/uid/uid_millis, so each image
        // is stored under its own file name.
        final StorageReference ref = FirebaseStorage.getInstance().getReference()
                .child(Config.DEANZPACE_DIRECTORY)
                .child("" + FirebaseAuth.getInstance().getUid())
                .child(FirebaseAuth.getInstance().getUid() + "_" + System.currentTimeMillis());

        // A null first entry ends the chain with no upload and no post.
        if (filePathList.get(0) != null) {
            // Example with getImageListCount() of 3: with 3 paths left the title reads "Uploading
            // image 1 of 3"; after one is removed it is 3 + 1 - 2 = 2.
            progressDialog.setTitle("Uploading image "
                    + (postCreatorDialog.getImageListCount() + 1 - postCreatorDialog.getFilePathList().size())
                    + " of " + postCreatorDialog.getImageListCount());
            progressDialog.show();

            ref.putFile(filePathList.get(0))
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The download URL is requested only after the upload completes, and
                            // the post stores this URL rather than the local path.
                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {

                                    downloadUriList.add(uri);

                                    // Delete uploaded image's local path from array
                                    filePathList.remove(0);

                                    // Paths are still left, so the next upload starts; the last
                                    // URL triggers publishing.
                                    if (filePathList.size() > 0) {
                                        uploadImages(postCreatorDialog, downloadUriList);
                                    } else {
                                        publishPost(postCreatorDialog, downloadUriList, progressDialog);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                // Without the image's address the chain stops too, as on a failed
                                // upload.
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    progressDialog.dismiss();
                                    Toast.makeText(mActivity, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(mActivity, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Multiplying by 100.0 first makes the division floating point. For
                            // example, 512 of 2048 bytes gives 25.0, shown as "Uploaded 25%".
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded " + (int) progress + "%");
                        }
                    });
        }
    }

    private void publishPost(DeanzpacePostCreatorDialog postCreatorDialog, ArrayList<Uri> downloadUriList, ProgressDialog pd) {
        Map<String, Object> map = new HashMap<>();
        map.put("description", postCreatorDialog.getPostContent());
        map.put("title", postCreatorDialog.getPostTitle());
        // The server replaces this placeholder with its own time in milliseconds, which getPosts
        // later reads back as a Long.
        map.put("timeStamp", ServerValue.TIMESTAMP);
        map.put("uid", SingletonSession.Instance().getUid());

        Map<String, Object> imageMap = new HashMap<>();
        // c starts at 1, so three URLs become keys image1, image2 and image3. HashMap order does
        // not matter, because the database orders keys itself.
        int c = 1;
        for (Uri image : downloadUriList) {
            imageMap.put("image" + c++, image.toString());
        }
        map.put("images", imageMap);

        // push() adds a child with a new unique key that sorts after all earlier ones, so getPosts
        // puts this post at the top.
        FirebaseDatabase
                .getInstance()
                .getReference(Config.DEANZPACE_DIRECTORY)
                .push()
                .setValue(map, (error, ref) -> {
                    // Runs whether or not the write succeeded, says which, and then reloads the
                    // list. No view is left when the list was closed first.
                    if (getView() != null)
                        Snackbar.make(getView(), error == null ? R.string.forum_posts_posted : R.string.error_general, Snackbar.LENGTH_SHORT)
                                .show();

                    swipeRefreshLayout.setRefreshing(true);
                    getPosts();
                });

        // The progress dialog closes as soon as the write is started, not when the write
        // completes.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Passes a picked bitmap and its Uri to the current creator dialog; postCreatorDialog is null
     * until the button has been tapped.
     */
    public void postCreatorAddImage(Bitmap bitmap, Uri uri) {
        postCreatorDialog.addBitmap(bitmap, uri);
    }
}
