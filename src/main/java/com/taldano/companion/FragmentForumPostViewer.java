/*
 * Shows one forum post above a scrolling list of its comments, and lets the user add a comment
 * with optional images. onCreate and onCreateView fill a separately inflated header with the
 * poster's name and thumbnail, the post text and image tiles, then hand that header and the
 * comment list to the adapter. Tapping the comment input opens a CommentDialog. On submit, any
 * attached images go through uploadImages one at a time to Firebase Storage, and their download
 * URLs then reach publishComment. publishComment pushes the comment under the post's commentList
 * in the Realtime Database and inserts it at the top of the local list. One progressDialog per
 * view is shared by both steps and is dismissed on failure or on success.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows one forum post as a header above its comment list. setDataForumPost must be called before
 * the view is created, because onCreateView reads dataForumPost without a null check. The post is
 * kept in the arguments too, from which a viewer that the framework recreates takes it back
 * (without its database reference, which is not kept).
 */
public class FragmentForumPostViewer extends Fragment {
	private static final String TAG = "FragmentForumPostViewer";

	// Variables used for recyclerView.
	private ArrayList<VideoInfo> recyclerList; //TODO: not video but comment info
	private RecyclerView recyclerView;
	private CardViewDataAdapter mAdapter;
	private View fragmentView;

	/**
	 * Inflated on its own and passed to the adapter as the header row; it holds the post content,
	 * the comment input and the counter.
	 */
	private View headerLayout;

	/**
	 * Set only when the post arrives with a comment list, or after a comment is posted; otherwise
	 * it keeps the text from the layout.
	 */
	private TextView tvCommentCounter;

	private PhotoViewAttacher mAttacher;

	// Used for the overall class.
	private Context mContext;
	private FragmentActivity mActivity;
	private DataForumPost dataForumPost;

	/**
	 * Replaced by a new dialog on every tap of the comment input; the upload and publish steps
	 * read its text and image list.
	 */
	private CommentDialog commentDialog;

	/**
	 * Not cancelable, so the back key cannot hide it during an upload; each failure path and the
	 * publish callback dismiss it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context is kept for non-UI use; the activity itself is needed for
		// dialogs, Glide and the toolbar.
		mContext = this.getActivity().getApplicationContext();
		mActivity = this.getActivity();
		// Filled from the "post" argument only when setDataForumPost was not called, as happens
		// when the framework recreates the fragment.
		if (dataForumPost == null && getArguments() != null)
			dataForumPost = (DataForumPost) getArguments().getSerializable("post");
	}

	public FragmentForumPostViewer() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setCancelable(false);

		// Setup View from the inflater.
		fragmentView = inflater.inflate(R.layout.fragment_forum_post_viewer, container, false);
		recyclerView = fragmentView.findViewById(R.id.recycler_view_forum);

		// Inflated with no parent, so it is not attached here; the adapter places it as the first
		// row.
		headerLayout = inflater.inflate( R.layout.fragment_forum_post_viewer_recycler_header, null);

		tvCommentCounter = headerLayout.findViewById(R.id.forum_comment_counter);

		((MainActivity)mActivity).setToolbarTitle(getString(R.string.drawer_forum) +" - " + dataForumPost.getTitle());

		CircleImageView forum_profileIcon = headerLayout.findViewById(R.id.forum_profileIcon);
		// The header icon beside the comment input shows the signed-in session user's picture, not
		// the poster's.
		Glide.with(this.mActivity)
				.load(SingletonSession.Instance().getUser_profile_picture())
				.placeholder(R.drawable.default_profile_icon)
				.centerCrop()
				.into(forum_profileIcon);

		TextView forum_post_text_view = headerLayout.findViewById(R.id.forum_post_text_view);
		forum_post_text_view.setText(dataForumPost.getContent());

		ImageView forum_posters_thumbnail = headerLayout.findViewById(R.id.forum_posters_thumbnail);
		TextView forum_tv_post_viewer_username = headerLayout.findViewById(R.id.forum_tv_post_viewer_username);

		LinearLayout linearLayoutImages =  headerLayout.findViewById(R.id.forum_linear_layout_images);

		Log.d(TAG, "displaying post with "+dataForumPost.getImages().size() +" images.");

		// Hides the whole image area when there are no images; the loop below then adds no tiles
		// for an empty list.
		if (dataForumPost.getImages() == null || dataForumPost.getImages().size() < 1) {
			View layout = headerLayout.findViewById(R.id.forum_post_image_wrapper);
			layout.setVisibility(View.GONE);
		}

		for (String url : dataForumPost.getImages()) {
			addClickableImageView(mActivity,Uri.parse(url), linearLayoutImages);
		}

		// Stays "user" when there is no user data handler or no profile for the poster's uid; in
		// those cases the thumbnail keeps its layout image.
		String username = "user";
		if (SingletonSession.Instance().getFirebaseUserDataHandler() != null) {
			UserFirebase u = SingletonSession.Instance().getFirebaseUserDataHandler().getUserToProfile(dataForumPost.getUid());
			if (u != null) {
				username = u.getName();
				String url = u.getGravatarUrl();
				Glide.with(mActivity)
						.load(url)
						.placeholder(R.drawable.default_profile_icon)
						.centerCrop()
						.into(forum_posters_thumbnail);
			}
		}
		forum_tv_post_viewer_username.setText(username);


		// Opens the comment dialog; attached images are uploaded before the comment is published.
		headerLayout.findViewById(R.id.forum_input_comment).setOnClickListener(v -> {

			// The callback runs when the dialog is confirmed, and each run starts with a fresh,
			// empty download list. With images attached, publishing waits until every upload has
			// finished.
			commentDialog = new CommentDialog(getActivity(), Uri.parse(SingletonSession.Instance().getUser_profile_picture()), view -> {
				Log.d("PostViewer", "New comment:"+commentDialog.getComment());
				if (commentDialog.getImageListCount() > 0) {
					uploadImages(commentDialog, new ArrayList<>());
				} else {
					publishComment(commentDialog, new ArrayList<>(), progressDialog);
				}

			});

			commentDialog.setShowAttachMedia(true);
			commentDialog.show();
			// Clearing the window background leaves only the dialog layout's own drawing visible.
			commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		});

		setupRecyclerView();

		return fragmentView;

	}

	/**
	 * Uploads only the first entry of commentDialog.getImages(), removes it on success and calls itself
	 * again until the list is empty. Download URLs collect in downloadList in attachment order and
	 * are then published.
	 */
	private void uploadImages(CommentDialog commentDialog, ArrayList<Uri> downloadList) {

		// This is the dialog's own list, and the recursion advances by removing its head. The
		// title counts up from the count and the remaining size: a count of 3 with 2 images left
		// gives "2 of 3".
		ArrayList<Image> images = commentDialog.getImages();
		final Image image = images.get(0);
		Uri imageUri = Uri.fromFile(new File(image.getPath()));
		// Stored under FORUM_DIRECTORY/Comments/<uid>/<uid>_<millis>; the time suffix gives
		// successive uploads by one user different names.
		final StorageReference ref = FirebaseStorage.getInstance().getReference()
				.child(Config.FORUM_DIRECTORY).child("Comments").child(""+FirebaseAuth.getInstance().getUid())
				.child(FirebaseAuth.getInstance().getUid() + "_" + System.currentTimeMillis());

		if (imageUri != null) {


			progressDialog.setTitle("Uploading image "+(commentDialog.getImageListCount() + 1 - commentDialog.getImages().size()) + " of "+ commentDialog.getImageListCount());
			progressDialog.show();

			Log.d(TAG, "uploading image with filepath:"+imageUri);

			//adding the file to reference
			ref.putFile(imageUri)
					.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
						@Override
						public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
							ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
								@Override
								public void onSuccess(final Uri uri) {

									// The next upload starts only after this URL arrives, so
									// downloadList keeps the attachment order.
									downloadList.add(uri);
									images.remove(0);
									if (images.size() > 0) {
										uploadImages(commentDialog, downloadList);
									} else {
										publishComment(commentDialog, downloadList, progressDialog);
									}
								}
							}).addOnFailureListener(new OnFailureListener() {
								// Without the image's address the chain stops too, as on a failed upload.
								@Override
								public void onFailure(@NonNull Exception exception) {
									progressDialog.dismiss();
									Toast.makeText(mActivity, "Failed "+exception.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});

						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception exception) {
							//if the upload is not successfull
							//hiding the progress dialog
							progressDialog.dismiss();

							//and displaying error message
							Toast.makeText(mActivity, "Failed "+exception.getMessage(), Toast.LENGTH_SHORT).show();
						}
					})
					.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
						@Override
						public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

							// Percentage of bytes sent, e.g. 512 of 2048 bytes gives 25.0, shown
							// as "Uploaded 25%".
							double progress = (100.0* taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
							progressDialog.setMessage("Uploaded "+((int)progress) + "%");
						}
					});
		}
	}

	private void publishComment(final CommentDialog commentDialog, final ArrayList<Uri> downloadList, ProgressDialog progressDialog) {
		// The title is derived from the post ("Re: " plus its title), and the time is filled in by
		// the server when the write is applied.
		Map<String, Object> item = new HashMap<>();
		item.put("content", commentDialog.getComment());
		item.put("title", "Re: "+dataForumPost.getTitle());
		item.put("timeStamp", ServerValue.TIMESTAMP);
		item.put("uid", SingletonSession.Instance().getUid());
		// Keys are image0, image1, … in downloadList order; with no images an empty map is stored.
		HashMap<String, Object> images = new HashMap<>();
		int index = 0;
		for (Uri downloadUrl : downloadList) {
			images.put("image"+index, downloadUrl.toString());
			index++;
		}
		item.put("images", images);

		// push() creates a child with a generated key under the post's commentList, so comments
		// never overwrite each other.
		dataForumPost
				.getDatabaseReference()
				.child("commentList")
				.push().setValue(item, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
				// A refused write adds nothing to the list.
				if (databaseError != null) {
					progressDialog.dismiss();
					Snackbar.make(fragmentView, getString(R.string.error_general), Snackbar.LENGTH_LONG).show();
					return;
				}
				Snackbar.make(fragmentView, getString(R.string.comments_comment_posted), Snackbar.LENGTH_LONG).show();
				// The local copy uses the device clock instead of the server time, and index 0
				// puts the new comment at the top of the list.
				recyclerList.add(0, new DataForumComment("Re: "+dataForumPost.getTitle(), commentDialog.getComment(), System.currentTimeMillis(), SingletonSession.Instance().getUid(), downloadList));
				mAdapter.notifyDataSetChanged();
				tvCommentCounter.setText(""+recyclerList.size());
				progressDialog.dismiss();
			}
		});
	}


	@Override
	public void onDetach() {
		super.onDetach();

	}


	/**
	 * Sets up recycler view.
	 */
	private void setupRecyclerView() {
		// Without a comment list a new empty list is used, and the counter is not touched.
		if (dataForumPost.getCommentList() != null) {
			recyclerList =  dataForumPost.getCommentList();
			tvCommentCounter.setText(""+recyclerList.size());
		} else {
			recyclerList = new ArrayList<>();
		}

		// Fixed size lets RecyclerView skip re-measuring itself when items change.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

		// Specifies the adapter.
		mAdapter = new CardViewAdapterWithHeader(recyclerList, new ResultOnClickListener() {
			@Override
			public void onResultClicked(VideoInfo resultInfo) {

			}
		}, recyclerView, mActivity, headerLayout);

		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * Must be called before the view is created; it does not write the post into the arguments.
	 */
	public void setDataForumPost(DataForumPost p) {
		dataForumPost = p;
	}

	/**
	 * Forwards results to the comment dialog so that images picked from it reach it. commentDialog is only
	 * set once the comment input has been tapped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		commentDialog.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Adds a 220×220 pixel tile to attachmentLayout: a centred 200×200 spinner under a 200×200
	 * image. The spinner is hidden once Picasso loads the image. If the load fails, an error icon
	 * replaces the image and the spinner stays. A tap opens the image in a full-screen zoomable
	 * dialog.
	 */
	static void addClickableImageView(Activity activity, Uri uri, LinearLayout attachmentLayout) {

		Context context = activity.getApplicationContext();

		RelativeLayout r = new RelativeLayout(context);
		r.setLayoutParams(new LinearLayout.LayoutParams(200 + 20, 200 + 20));

		final ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(200, 200);
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(pbParams);
        // Tints the spinner with the app's primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
		r.addView(progressBar);

		final ImageView imageView = new ImageView(context);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(200, 200);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// fit() waits until the view has a size, which it gets once the tile is attached below.
		Picasso.get()
		.load(uri)
		.noPlaceholder()
		.centerCrop()
		.fit()
		.into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError(Exception e) {
				imageView.setImageResource(R.drawable.ic_error_outline_black_24dp);
			}
		});

		imageView.setLayoutParams(imageParams);
		r.addView(imageView);
		attachmentLayout.addView(r);

		imageView.setOnClickListener(view -> {
			View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_layout_image_viewer, null);
			AlertDialog.Builder builder = null;
			// Lollipop and later use the Material full-screen theme; older versions fall back to
			// the black full-screen theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_NoActionBar_Fullscreen);
			} else {
				builder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			}

			builder.setView(dialogView);
			Dialog dialog = builder.show();
			// Forces the dialog window to fill the screen; this is done after show(), once the
			// window exists.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			ImageView iv = dialogView.findViewById(R.id.imageViewerWithZoom);

			// The attacher is created before the image arrives, so update() runs after the load to
			// recompute zoom for the new drawable.
			final PhotoViewAttacher attacher = new PhotoViewAttacher(iv);
			Picasso.get()
			.load(uri)
			.noPlaceholder()
			.into(iv, new Callback() {
				@Override
				public void onSuccess() {
					if (attacher != null) {
						attacher.update();
					}
				}

				@Override
				public void onError(Exception e) {

				}
			});

			// FIT_CENTER keeps the aspect ratio; FIT_XY would stretch the image.
			attacher.setScaleType(ImageView.ScaleType.FIT_CENTER); // This will stretch it to full screen with FIT_XY

			// The back button in the viewer closes only this dialog.
			dialogView.findViewById(R.id.imageViewerWithZoomBackButton).setOnClickListener(v -> {
				dialog.cancel();
			});
		});
	}

}
