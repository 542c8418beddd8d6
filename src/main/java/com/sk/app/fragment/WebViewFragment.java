/*
 * Shows the web page linked to one article inside a WebView, taking the article id from the
 * "article_Id" argument. onCreateView builds the lookup URL on Globals.NEWS_SERVER and starts
 * getUrl. getUrl fetches a JSON object in the background and keeps its "link" value in gotoFire.
 * Back on the main thread, the task loads that link; if the link is blank or anything failed, it
 * hides the WebView and shows the no-URL text. MyWebViewClient keeps followed links inside the
 * WebView and hides the progress bar when a page finishes.
 */
package com.sk.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.app.Globals;
import com.sk.app.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class WebViewFragment extends Fragment {

    WebView wView;
    /**
     * The link from the response; written in doInBackground and read in onPostExecute.
     */
    String gotoFire;
    /**
     * An empty string marks success; otherwise it holds the text of the exception caught in the
     * background.
     */
    String exception;
    String output;
    ProgressBar progress;
    /**
     * Must be built before getUrl runs, because doInBackground trims and requests it.
     */
    String urlCommand;
    TextView header, nourlfound;
    FrameLayout fragmentContainer;
    LinearLayout fragWebCont, back;

    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_web_view_browser, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        fragWebCont = (LinearLayout) getActivity().findViewById(R.id.fragmentContainerwebviewonly);

        header = (TextView) view.findViewById(R.id.textView1settingswebview);
        nourlfound = (TextView) view.findViewById(R.id.nourlfound);

        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Semibold.ttf");

        header.setTypeface(fontBold);
        nourlfound.setTypeface(fontBold);

        wView = (WebView) view.findViewById(R.id.webView1WebViewBrowser);
        wView.setFocusableInTouchMode(true);
        back = (LinearLayout) view.findViewById(R.id.button6CardDetailsPageWebViewBrowser);
        fragmentContainer = (FrameLayout) getActivity().findViewById(R.id.content_frame);
        progress = (ProgressBar) view.findViewById(R.id.progressBar1horiz);

        wView.setWebViewClient(new MyWebViewClient());
        wView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled so that the linked pages can run their scripts.
        wView.getSettings().setJavaScriptEnabled(true);
        wView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The arguments must be present. A missing key gives null, and string concatenation then
        // ends the URL in "id=null".
        String ArticleId = getArguments().getString("article_Id");
        System.out.println("Article Id :" + ArticleId);

        urlCommand = Globals.NEWS_SERVER + "/app/releted_url.php?id=" + ArticleId;

        nourlfound.setVisibility(View.GONE);
        wView.setVisibility(View.VISIBLE);
        // Started with the WebView visible and the no-URL text hidden; onPreExecute shows the
        // progress bar.
        new getUrl().execute();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Pops the top back-stack entry immediately, returning to the previous screen.
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStackImmediate();

            }
        });

        return view;
    }

    class getUrl extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Reset at the start of each run, so error text left from an earlier run cannot
                // mark this one as failed.
                exception = "";
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(urlCommand.trim());

                HttpResponse response = httpclient.execute(httpget);
                HttpEntity httpentity = response.getEntity();
                InputStream is = httpentity.getContent();
                // The body is decoded as ISO-8859-1 through an 8-character buffer, and its lines
                // are rejoined with "\n".
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                output = sb.toString();

                JSONObject jObject = new JSONObject(output);

                // getString throws when "link" is missing. That lands in the catch below, so the
                // missing link takes the failure path.
                gotoFire = jObject.getString("link");

                System.out.println("Command : " + output);
                System.out.println("Command : " + urlCommand);

            } catch (Exception ex) {

                exception = ex.toString();

            }

            return null;
        }

        protected void onPostExecute(Void resultt) {
            super.onPostExecute(resultt);

            // A blank link shows the no-URL view without a toast. An error shows the same view
            // plus a toast, but only while the fragment is attached.
            if (exception.equals("")) {

                if (gotoFire.trim().equals("")) {
                    progress.setVisibility(View.GONE);
                    nourlfound.setVisibility(View.VISIBLE);
                    nourlfound.bringToFront();
                    wView.setVisibility(View.GONE);

                } else {

                    // The progress bar stays visible until MyWebViewClient.onPageFinished hides
                    // it.
                    wView.loadUrl(gotoFire);

                }
            } else {
                progress.setVisibility(View.GONE);
                nourlfound.setVisibility(View.VISIBLE);
                nourlfound.bringToFront();
                wView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No url found", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progress.setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every followed URL in this same WebView and returns true, so no other app is
            // asked to open the link.
            view.loadUrl(url);
            return true;
        }

    }

}
