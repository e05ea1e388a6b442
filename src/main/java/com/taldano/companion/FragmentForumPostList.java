/*
 * Lists forum posts read from Firebase Realtime Database under Config.FORUM_DIRECTORY, filtered by
 * three forum chips, and creates new posts with images. getForumPosts reads the whole forum tree
 * once into list_forum_content, one list per position in forumIDs. updateRecyclerList then merges
 * the lists of the ids in selectedForum into recyclerList, the list the adapter shows. The chip
 * listeners and the reset button change selectedForum and selectedForumTitle together and call
 * getForumPosts, while swipe_refresh_re_download_data decides whether that call goes to the
 * database or only re-filters the posts already held. The add button opens ForumPostCreatorDialog,
 * whose confirm runs uploadImages one file at a time into Firebase Storage and then publishPost,
 * which pushes the post and reloads.
 */
package com.taldano.companion;

import static com.taldano.companion.Config.FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION;
import static com.taldano.companion.Config.FORUM_PATIENT_DISCUSSION_ROOM;
import static com.taldano.companion.Config.FORUM_RHINOPLASTY_BOOK_COMMENTARY;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FragmentForumPostList extends Fragment {


    /**
     * One list of posts per forum, at the same index as the forum's id in forumIDs and its title
     * in forumTitles. onCreate creates exactly three, one per id, and getForumPosts clears and
     * refills them in place.
     */
    private ArrayList<ArrayList<VideoInfo>> list_forum_content;
    /**
     * An id's position here is the index into list_forum_content and forumTitles;
     * updateRecyclerList maps each selected id back to its list with indexOf.
     */
    private ArrayList<String> forumIDs;
    /**
     * setupRecyclerView hands this same instance to CardViewDataAdapter, so updateRecyclerList
     * clears and refills it rather than assigning a new list, which the adapter would not see.
     */
    private ArrayList<VideoInfo> recyclerList = new ArrayList<>();
    private FragmentActivity mActivity;
    private CardViewDataAdapter mAdapter;
    private Context mContext;
    private ForumPostCreatorDialog forumPostCreatorDialog;
    private ProgressDialog progressDialog;
    /**
     * Kept in step with selectedForumTitle: every id added or removed here is paired with its
     * title there, and both lists go to ForumPostCreatorDialog.
     */
    private ArrayList<String> selectedForum;
    private ArrayList<String> selectedForumTitle;
    private ArrayList<String> forumTitles;
    /**
     * True means the next getForumPosts reads the database. It starts true so the first call
     * downloads, and it is cleared only after a load that ran with the refresh spinner showing;
     * until something sets it again, chip changes only re-filter the cached posts.
     */
    private boolean swipe_refresh_re_download_data = true;

    @BindView(R.id.forum_chip_group)
    ChipGroup chipGroup;
    @BindView(R.id.recycler_view_forum)
    RecyclerView recyclerView;
    @BindView(R.id.forum_post_list_header)
    RecyclerViewHeader header;
    @BindView(R.id.chip_forum_rhinoplasty_discussion)
    Chip chip_forum_rhinoplasty_discussion;
    @BindView(R.id.chip_forum_rhinoplasty_book_commentary)
            Chip chip_forum_rhinoplasty_book_commentary;
    @BindView(R.id.chip_forum_patient_discussion_room)
            Chip chip_forum_patient_discussion_room;
    @BindView(R.id.forum_post_list_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.forum_post_list_reset_wrapper)
    View forumPostListResetWrapper;
    @OnClick(R.id.forum_post_list_reset_btn)
    void resetForumSelection(){
        chip_forum_rhinoplasty_discussion.setChecked(true);
        // setChecked(true) runs first and may make the chip listener add this forum and load.
        // Clearing afterwards drops that entry too, so both lists end up holding this forum
        // exactly once.
        selectedForum.clear();
        selectedForumTitle.clear();
        selectedForum.add(FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION);
        selectedForumTitle.add(getString(R.string.forum_rhinoplasty_discussion));
        getForumPosts();


    }

    public FragmentForumPostList() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for Toasts in the load callback. The activity is used
        // for dialogs, fragment transactions and the toolbar.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        progressDialog = new ProgressDialog(mActivity);
        list_forum_content = new ArrayList<>();
        // All three lists must exist before any load, since getForumPosts fills them by index and
        // updateRecyclerList reads them by index.
        list_forum_content.add(new ArrayList<VideoInfo>());
        list_forum_content.add(new ArrayList<VideoInfo>());
        list_forum_content.add(new ArrayList<VideoInfo>());
        selectedForum = new ArrayList<>();
        forumIDs = new ArrayList<>();
        forumIDs.add(FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION);
        forumIDs.add(FORUM_PATIENT_DISCUSSION_ROOM);
        forumIDs.add(FORUM_RHINOPLASTY_BOOK_COMMENTARY);
        // The starting selection is the rhinoplasty discussion forum, with its title added to
        // selectedForumTitle below.
        selectedForum.add(FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION);

        selectedForumTitle = new ArrayList<>();
        // The titles are added in the same order as forumIDs, so a post's forum name can be looked
        // up by the same index.
        forumTitles = new ArrayList<>();
        forumTitles.add(getString(R.string.forum_rhinoplasty_discussion));
        forumTitles.add(getString(R.string.forum_patient_discussion_room));
        forumTitles.add(getString(R.string.forum_rhinoplasty_book_commentary));
        selectedForumTitle.add(getString(R.string.forum_rhinoplasty_discussion));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forum_post_list, container, false);
        // Fills the @BindView fields and wires the reset button; the listeners and calls below
        // need those views to be set.
        ButterKnife.bind(this,view);

        // The contains check stops a duplicate entry when resetForumSelection() checks this chip. A duplicate
        // would make updateRecyclerList add this forum's posts twice.
        chip_forum_rhinoplasty_discussion.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                if(!selectedForum.contains(FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION)){
                    selectedForum.add(FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION);
                    selectedForumTitle.add(getString(R.string.forum_rhinoplasty_discussion));
                    getForumPosts();
                }
            }
            else{
                // remove(Object) drops one matching entry, and does nothing when the value is
                // absent, so unchecking an unselected chip changes nothing.
                selectedForum.remove(FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION);
                selectedForumTitle.remove(getString(R.string.forum_rhinoplasty_discussion));
                getForumPosts();
            }

        });

        chip_forum_patient_discussion_room.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                if(!selectedForum.contains(FORUM_PATIENT_DISCUSSION_ROOM)){
                    selectedForum.add(FORUM_PATIENT_DISCUSSION_ROOM);
                    selectedForumTitle.add(getString(R.string.forum_patient_discussion_room));
                    getForumPosts();
                }
            }
            else{
                selectedForum.remove(FORUM_PATIENT_DISCUSSION_ROOM);
                selectedForumTitle.remove(getString(R.string.forum_patient_discussion_room));
                getForumPosts();
            }
        });

        chip_forum_rhinoplasty_book_commentary.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                if(!selectedForum.contains(FORUM_RHINOPLASTY_BOOK_COMMENTARY)){
                    selectedForum.add(FORUM_RHINOPLASTY_BOOK_COMMENTARY);
                    selectedForumTitle.add(getString(R.string.forum_rhinoplasty_book_commentary));
                    getForumPosts();
                }
            }
            else{
                selectedForum.remove(FORUM_RHINOPLASTY_BOOK_COMMENTARY);
                selectedForumTitle.remove(getString(R.string.forum_rhinoplasty_book_commentary));
                getForumPosts();
            }
        });

        ((MainActivity) mActivity).setToolbarTitle(getString(R.string.drawer_forum));

        FloatingActionButton fab = view.findViewById(R.id.forum_add_post);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog receives the live selection lists. The field keeps the dialog so that
                // postCreatorAddImage can reach it later.
                forumPostCreatorDialog = new ForumPostCreatorDialog(mActivity, selectedForumTitle, selectedForum, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("PostViewer","New post:" + forumPostCreatorDialog.getPostTitle());
                        if(forumPostCreatorDialog.getFilePathList().size()>0) {
                            // Starts the upload chain with an empty list, which gathers one
                            // download address per image; the chain ends by calling publishPost.
                            uploadImages(forumPostCreatorDialog, new ArrayList<>());
                        }
                        else{
                            // With no images the post is written at once, passing null for the
                            // progress dialog because none was shown.
                            publishPost(forumPostCreatorDialog, new ArrayList<>(), null);
                        }
                    }
                });






                forumPostCreatorDialog.show();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always forces a fresh download rather than a re-filter of the cached
                // posts.
                swipe_refresh_re_download_data = true;
                getForumPosts();
            }
        });

        // The adapter must exist before getForumPosts runs. When the flag is false,
        // updateRecyclerList runs at once and calls mAdapter.notifyDataSetChanged().
        setupRecyclerView();
        // Coming back from the post viewer rebuilds the view through this method while the fields
        // set in onCreate persist. The flag then decides whether posts are fetched again or
        // reused.
        getForumPosts();

        return view;
    }

    private void uploadImages(ForumPostCreatorDialog forumPostCreatorDialog, ArrayList<Uri> urlList) {

        ArrayList<Uri> filePathList = forumPostCreatorDialog.getFilePathList();
        Log.d("forumPostCreator","path="+forumPostCreatorDialog.getFilePathList().get(0).toString());
        // Each file is stored as FORUM_DIRECTORY/forumId/uid/uid_millis; the millisecond suffix
        // gives each upload its own name within the user's folder.
        StorageReference ref = FirebaseStorage.getInstance().getReference().child(Config.FORUM_DIRECTORY).child(forumPostCreatorDialog.getSelectedForumID()).child(FirebaseAuth.getInstance().getUid() + "").child(FirebaseAuth.getInstance().getUid() + "_" +System.currentTimeMillis());

        // If the first remaining path is null, nothing is uploaded and the chain ends here without
        // publishing.
        if(filePathList.get(0)!=null){
            // The number comes from how many paths remain. With getImageListCount() at 3 and two
            // paths left, 3 + 1 - 2 gives "Uploading image 2 of 3".
            progressDialog.setTitle("Uploading image "+ (forumPostCreatorDialog.getImageListCount()+1 -forumPostCreatorDialog.getFilePathList().size()) + " of " + forumPostCreatorDialog.getImageListCount());
            progressDialog.show();
            ref.putFile(filePathList.get(0))
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // A finished upload does not carry the download address, so a second
                            // request fetches it; that address is what the post stores.
                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    urlList.add(uri);
                                    // The first path is removed only once its address has arrived.
                                    // The recursive call then uploads the next one, and the last
                                    // success passes all addresses, in upload order, to
                                    // publishPost.
                                    filePathList.remove(0);
                                    if(filePathList.size()>0) uploadImages(forumPostCreatorDialog, urlList);
                                    else
                                        publishPost(forumPostCreatorDialog, urlList, progressDialog);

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
                            // A failed upload ends the chain, so no post is written.
                            progressDialog.dismiss();
                            Toast.makeText(mActivity, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // 512 of 2048 bytes gives 25.0, shown as "Uploaded 25%"; the int cast
                            // truncates the fraction.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded " + (int) progress + "%");
                        }
                    });
        }
    }

    /**
     * The progress dialog may be null when no images were uploaded.
     */
    private void publishPost(ForumPostCreatorDialog forumPostCreatorDialog, ArrayList<Uri> imageList, ProgressDialog progressDialog) {


        Map<String, Object> data = new HashMap<>();
        data.put("content", forumPostCreatorDialog.getPostContent());
        data.put("title", forumPostCreatorDialog.getPostTitle());
        // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own clock
        // when the write is applied.
        data.put("timeStamp", ServerValue.TIMESTAMP);
        data.put("uid", SingletonSession.Instance().getUid());
        Map<String, String> imageMap = new HashMap<>();
        // Image keys are numbered from 1 in list order, so two addresses are stored as image1 and
        // image2.
        int count = 1;
        for(Uri s : imageList){
            imageMap.put("image" + count++, s.toString());
        }
        data.put("images", imageMap);

        // push() creates a new child with a generated key under the selected forum, the layout
        // that getForumPosts reads back.
        FirebaseDatabase.getInstance().getReference(Config.FORUM_DIRECTORY).child(forumPostCreatorDialog.getSelectedForumID()).push().setValue(data, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // A refused write is reported, and no view is left when the forum was closed first.
                if (getView() != null)
                    Snackbar.make(getView(), databaseError == null ? R.string.forum_posts_posted : R.string.error_general, Snackbar.LENGTH_LONG).show();
                getForumPosts();
            }
        });

        // setValue returns before the server answers. The dialog closes and a reload is requested
        // at once, without waiting for the completion listener above.
        if(progressDialog!= null) progressDialog.dismiss();
        swipe_refresh_re_download_data = true;
        getForumPosts();
    }

    private void getForumPosts(){


        // swipeRefreshLayout is null until the views are bound, so the spinner is shown only when
        // bound and when a download will follow.
        if(swipeRefreshLayout != null && swipe_refresh_re_download_data) swipeRefreshLayout.setRefreshing(true);

        if(swipe_refresh_re_download_data)
            FirebaseDatabase.getInstance().getReference(Config.FORUM_DIRECTORY).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Log.d("forum_post_list","posts loaded...");
                    // The lists are emptied first so that repeated loads do not pile up copies of
                    // the same posts.
                    for(ArrayList<VideoInfo> list : list_forum_content){
                        list.clear();
                    }
                    // forumIndex starts at -1 and is incremented before use, so it matches the
                    // position of s in forumIDs: 0, 1, 2.
                    int forumIndex = -1;
                    for(String s : forumIDs){
                        forumIndex++;
                        // Only the children under the three known ids are read; any other child of
                        // FORUM_DIRECTORY is ignored.
                        for (DataSnapshot postSnapshot : dataSnapshot.child(s).getChildren()) {
                            // Each post is parsed on its own. A post whose field has an unexpected
                            // type makes its cast throw, so that post is dropped with a toast
                            // while the rest still load.
                            try {


                                DataForumPost item = new DataForumPost();
                                item.setDatabaseReference(postSnapshot.getRef());
                                item.setTitle((String) postSnapshot.child("title").getValue());
                                item.setContent((String) postSnapshot.child("content").getValue());
                                item.setUid((String) postSnapshot.child("uid").getValue());
                                item.setTimeStamp((Long) postSnapshot.child("timeStamp").getValue());
                                item.setForumName(forumTitles.get(forumIndex));

                                // sticky is read only when present; otherwise the post keeps
                                // DataForumPost's default.
                                if (postSnapshot.child("sticky").exists()) {
                                    item.setSticky(postSnapshot.child("sticky").getValue(Boolean.class));
                                }

                                for (DataSnapshot shot : postSnapshot.child("images").getChildren()) {
                                    item.getImages().add(shot.getValue(String.class));
                                }
                                Log.d("forum_post_list", "image count for post " + item.getDisplayname() + " = " + item.getImages().size());

                                for (DataSnapshot shot : postSnapshot.child("commentList").getChildren()) {
                                    // The comment's images are read from the snapshot separately
                                    // and attached only when mapping produced a comment object.
                                    DataForumComment comment = shot.getValue(DataForumComment.class);
                                    ArrayList<String> imageList = new ArrayList<>();
                                    for (DataSnapshot imageShot : shot.child("images").getChildren()) {
                                        imageList.add(imageShot.getValue(String.class));
                                    }
                                    if (comment != null) {
                                        comment.setImageList(imageList);
                                    }
                                    // Each comment is inserted at index 0, which reverses database
                                    // order: keys a, b, c end as c, b, a.
                                    item.getCommentList().add(0, comment);
                                }
                                // Posts are prepended in the same way, so each forum's list runs
                                // in reverse key order; push keys sort by creation time, so the
                                // newest post comes first.
                                list_forum_content.get(forumIndex).add(0, item);
                            }
                            catch (Exception e) {
                                Toast.makeText(mContext, getString(R.string.error_general), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }

                    }

                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    else
                        setupRecyclerView();

                    // The flag is cleared only when this load ran with the spinner showing. If the
                    // layout was unbound when the load started, the flag stays true and the next
                    // call downloads again.
                    if(swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipe_refresh_re_download_data = false;
                    }

                    // Runs after every list is refilled, so the merged list is built from the
                    // fresh data.
                    updateRecyclerList();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // The flag is left set, so the next getForumPosts tries the download again.
                    if(swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        Snackbar.make(getView(), getString(R.string.error_general), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        else updateRecyclerList();
    }

    public void updateRecyclerList(){

        Log.d("forum_post_list","updating recyclerlist");
        recyclerList.clear();
        // Every id in selectedForum must be one of forumIDs, because indexOf returns -1 for an
        // unknown id and get(-1) throws. With [A, B] selected, A's posts are added, then B's, and
        // the sort orders them together.
        for(String s : selectedForum){
            recyclerList.addAll(list_forum_content.get(forumIDs.indexOf(s)));
        }
        Collections.sort(recyclerList, new ForumPostComparator());
        mAdapter.notifyDataSetChanged();

        // After the sort, only the first sticky post found is moved to the top; any later sticky
        // posts keep their sorted place. The cast holds because getForumPosts adds only
        // DataForumPost items.
        for(int i = 0; i < recyclerList.size(); i++){
            VideoInfo item = recyclerList.get(i);
            if(((DataForumPost)item).isSticky()) {
                VideoInfo sticky = recyclerList.remove(i);
                recyclerList.add(0, sticky);
                Log.d("forum_post_list", "found sticky item at " + i);
                break;
            }

        }
        // The list is empty when no forum is selected or the selected forums have no posts; the
        // reset wrapper is then the only thing offered.
        if(recyclerList.size()==0) forumPostListResetWrapper.setVisibility(View.VISIBLE);
        else forumPostListResetWrapper.setVisibility(View.GONE);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        header.attachTo(recyclerView);
        // The adapter receives recyclerList itself, so notifyDataSetChanged after a refill is
        // enough to show new content. A tapped row opens that post.
        mAdapter = new CardViewDataAdapter(recyclerList, new ResultOnClickListener() {
            @Override
            public void onResultClicked(VideoInfo item) {

                    openForumPost(item);
            }
        }, recyclerView, mActivity, null,false );
        recyclerView.setAdapter(mAdapter);
    }

    private void openForumPost(VideoInfo item) {
        // The post is handed to the viewer directly as well as through the arguments.
        FragmentForumPostViewer fragment = new FragmentForumPostViewer();
        fragment.setDataForumPost((DataForumPost) item);
        Bundle b = new Bundle();
        // Kept in the arguments too, from which a viewer that the framework recreates takes it.
        b.putSerializable("post", item);
        fragment.setArguments(b);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // replace with addToBackStack removes this fragment's view but keeps the instance, so Back
        // brings it back through onCreateView with its post lists still held.
        transaction.replace(R.id.fragmentParentViewGroup, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }


    /**
     * forumPostCreatorDialog is set only when the add-post button is pressed, so this must not be called before that.
     */
    public void postCreatorAddImage(Bitmap bitmap, Uri uri) {
        forumPostCreatorDialog.addBitmap(bitmap, uri);
    }

}
