/*
 * Downloads a PDF from a URL into the app's files directory and shows it in a PDFView. Links
 * inside the document either open a chapter fragment, when they start with a set prefix, or play
 * the link target in a full-screen video dialog. pdfFile is set once the download finishes, so
 * when the view is recreated after returning from the back stack, the saved file is shown again at
 * lastViewedPage instead of being fetched anew. Free rotation is allowed while the viewer is
 * active; onDestroy restores portrait and deletes the downloaded file. setUri and setName must be
 * called before the view is created.
 */
package com.taldano.companion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.material.snackbar.Snackbar;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fragment to view PDF files, asynchronously
 */
public class FragmentPDFViewer extends Fragment implements OnPageErrorListener, OnLoadCompleteListener {

	private View fragmentView;

	// URL for the pdf document
    private String uri;

	/**
	 * Used as the toolbar title when setName is not called.
	 */
	private String name = "N/A";

    // Context
    private Context mContext;

    /**
     * The download is always written to file.pdf in this directory, so a new download overwrites
     * the previous one.
     */
    private String filepath;
	/**
	 * Set in onDestroy and checked by the download task, so a late result touches no UI.
	 */
	private boolean destoryed = false;

    private FragmentActivity mActivity;
	/**
	 * Null until a download completes; onCreateView uses it to decide between downloading and
	 * reloading.
	 */
	private File pdfFile;
	/**
	 * Passed as the default page, so a reload opens where the reader left off.
	 */
	private int lastViewedPage = 0;

	@BindView(R.id.pdf_viewer_pdf_view)
	PDFView pdfView;
	@BindView(R.id.fragment_pdf_viewer_progress_bar)
	ProgressBar progressBar;

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables rotation when returning to this fragment, since onDestroy and other screens
		// may have fixed the orientation.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Puts the activity back to portrait and removes the downloaded file; file.delete()
		// returns false if the file was never written.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		destoryed = true;
		Log.d("fragment_pdf","On stop");
		File file = new File(filepath + "/file.pdf");
		boolean deleted = file.delete();
		Log.d("fragment_pdf","deleted="+deleted);
	}

    // Over writes the onCreate function.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity().getApplicationContext();
        mActivity = this.getActivity();
        // Absolute path of the app's private files directory, as a string.
        filepath = mContext.getApplicationContext().getFilesDir()+"";
        Log.d("fragment_pdf", filepath);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        fragmentView = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
		ButterKnife.bind(this, fragmentView);
        ((MainActivity)mActivity).setToolbarTitle(name);

        if (pdfFile == null) {
        	// A null uri makes new URL throw MalformedURLException, an IOException, so the task
        	// returns null and the error dialog is shown.
        	new RetrievePdfFromUrl().execute(uri);
		} else {
        	loadPdf(pdfFile);
		}

        return fragmentView;
    }

    // The onDetach method.
    @Override
    public void onDetach() {
		super.onDetach();

    }

    // Used to set the link to the documentation.
    public void setUri(String link) {
        uri = link;
    }

    // Set the name of the tile.
    public void setName(String newName) {
        name = newName;
    }

    @Override
    public void onPageError(int i, Throwable throwable) {
        Toast.makeText(mContext, getString(R.string.error_general), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadComplete(int i) {
		Toast.makeText(mContext, "loaded...", Toast.LENGTH_SHORT).show();
    }


	private boolean isUrlForDeansAppID(String url) {
		String prefix = "http://www.deansapp.surgery/id=";
		// Plain, case-sensitive prefix match against the fixed prefix.
		if (url.startsWith(prefix)) {
			return true;
		}
		return false;
	}

	private String getDeansAppIdFromUrl(String url) {
		String deansApp_id = "";
		try {
			// For a URL that matched the prefix, the first '=' ends that prefix, so the rest of
			// the string is the id.
			deansApp_id = url.substring(url.indexOf('=') + 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return deansApp_id;
		}
	}

	private void openDeansAppChapter(String deansAppId) {
		// Saved before leaving so that, on return, onCreateView reloads the file at this page.
		lastViewedPage = pdfView.getCurrentPage();
		DataDeansApp d = findDeansApp(deansAppId);

		// Whether a description exists for the id decides between the error message and opening
		// the chapter.
		DataDeansAppDescription dda = SingletonSession.Instance().getDataDeansAppDescriptions().get(deansAppId);
		if (dda == null) {
			Snackbar.make(fragmentView, getString(R.string.opening_deansapp_error) +" "+deansAppId, Snackbar.LENGTH_LONG).show();
		} else {
			Snackbar.make(fragmentView, getString(R.string.opening_deansapp) +" "+deansAppId, Snackbar.LENGTH_LONG).show();
			SingletonSession.Instance().setDataDeansApp(d);
			FragmentDeansAppViewer newFragment = new FragmentDeansAppViewer();

			Bundle b = new Bundle();
			// The new viewer is opened at index 0.
			b.putInt("index", 0);
			newFragment.setArguments(b);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
			// Replace whatever is in the fragment_container view with this fragment,
			// and add the transaction to the back stack
			transaction.replace(R.id.fragmentParentViewGroup, newFragment, "tag2");
			transaction.addToBackStack(null);
			// Commit the transaction
			transaction.commit();
		}
	}

	private DataDeansApp findDeansApp(String deansApp_id) {
		return FragmentDeansAppsChapter.findDeansApp(deansApp_id);
	}

	private void loadPdf(File fileToDisplay) {
		pdfView.fromFile(fileToDisplay)
				.defaultPage(lastViewedPage)
				.linkHandler((event) -> {
									// Any link URI that lacks the prefix is handed to the video
									// player as its source.
									String url = event.getLink().getUri();
									if (isUrlForDeansAppID(url)) {
										String deansApp_id = getDeansAppIdFromUrl(url);
										Log.d("pdf_deansapp_id", deansApp_id);
										openDeansAppChapter(deansApp_id);
									} else {
										// Here it should open video or external web site
										Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
										dialog.setContentView(R.layout.dialog_layout_video_viewer);
										BetterVideoPlayer videoPlayer = dialog.findViewById(R.id.fragment_pdf_viewer_video_player);

										videoPlayer.setAutoPlay(true);
										videoPlayer.setSource(Uri.parse(event.getLink().getUri()));

										dialog.show();
									}
								}
				)
				.onError((throwable) -> CustomDialog.showErrorDialog(R.string.error, R.string.error_network_connection, mActivity, (dialog, which) -> {
					mActivity.onBackPressed();
				}, R.string.ok))
				.onPageError(this)
				.onLoad(this)
				.spacing(20)
				.load();
		// The spinner is hidden as soon as loading starts, without waiting for loadComplete.
		progressBar.setVisibility(View.GONE);
	}

    /**
     * Downloads uri to filepath/file.pdf, publishing percent progress. It then loads that file on
     * the UI thread unless the fragment has been destroyed. The returned stream is null when the
     * download failed, and onPostExecute then shows an error instead.
     */
    private class RetrievePdfFromUrl extends AsyncTask<String, Integer, InputStream> {





        @Override
        protected InputStream doInBackground(String... strings) {
			int count;
			try {
				URL url = new URL(strings[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// this will be useful so that you can show a tipical 0-100% progress bar
				int lenghtOfFile = conexion.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(filepath+"/file.pdf");

				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress.... (a server may send no length, or 0)
					if (lenghtOfFile > 0)
						publishProgress((int)(total*100/lenghtOfFile));
					output.write(data, 0, count);
				}
				output.close();
				input.close();
				// done, also when the length was unknown
				publishProgress(100);

				// Any non-null value tells onPostExecute that the file was written in full.
				return  input;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return  null;
        }

        @Override
        protected void onPostExecute(InputStream pdfStream) {
			// Both branches are skipped once the fragment is destroyed.
			if (!destoryed && pdfStream == null) {
				CustomDialog.showErrorDialog(R.string.error, R.string.error_network_connection, mActivity, (dialog, which) -> {
					mActivity.onBackPressed();
				}, R.string.ok);
			} else if (!destoryed) {
				pdfFile = new File(filepath+"/file.pdf");
				loadPdf(pdfFile);
			}
        }

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// setting progress percentage
			progressBar.setProgress(progress[0]);
			// 100 hides the bar; any lower value shows it again if it was hidden.
			if (progress[0] == 100) {
				progressBar.setVisibility(View.GONE);
			} else if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}

		}
    }

}
