/*
 * Shows one server file full screen: a large type icon, or for images, screenshots and videos the
 * display-size image, plus a bottom info panel with name, size, owner and modification time. The
 * file must be set through SetServerPreviewFile before onResume runs, because onResume reads it to
 * fill every view. A cached file that is not flagged new is drawn at once through handleCommand;
 * otherwise the browse service is started to download it. A receiver registered on the file's
 * position string later hands command intents back to handleCommand. It is registered in onResume
 * and unregistered in onPause, so those two calls must stay paired.
 */
package com.zalrodor.daemonsync.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.daemonsync.BrowseServerService;
import com.zalrodor.daemonsync.FileManager;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

import unnamed.FilePreviewClickListener;
import unnamed.FilePreviewReceiver;
import unnamed.ShowFilePreviewToastRunnable;
import unnamed.ShowFilePreviewErrorToastRunnable;

public class FullFilePreviewFragment extends Fragment {

    ImageView imageView;
    View rootView;
    BroadcastReceiver receiver;
    ShowFullImageToolBarFragment toolbarFragment;
    /**
     * Must be non-null by the time onResume runs, since every view is filled from it there.
     */
    ServerPreviewFile previewFile;
    RelativeLayout bottomBar;
    LinearLayout bottomPanel;
    TextView nameText, sizeText, ownerText,dateText;
    TextView fileNameText;
    /**
     * onResume sets this to true, and the media-type switch then decides it for each file.
     */
    boolean isDisplayable = false;
    int iconResId;
    /**
     * False means the info panel is hidden. onResume resets it to false and toggleBars flips it.
     */
    boolean barsVisible;
    ImageView playIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_full_file_preview, container,false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are looked up on every resume, not once in onCreateView, so they are bound again
        // each time the fragment returns to the foreground.
        imageView = (ImageView)rootView.findViewById(R.id.ivDisplayImage);
        imageView.setOnClickListener(new FilePreviewClickListener(this));

        playIcon = (ImageView)rootView.findViewById(R.id.ivPlayIcon);
        // Hidden by default; only the VIDEO case below makes the play overlay visible.
        playIcon.setVisibility(View.INVISIBLE);

        fileNameText = (TextView)rootView.findViewById(R.id.tvFileName);
        fileNameText.setText(previewFile.getRelativePath());

        bottomBar = (RelativeLayout)rootView.findViewById(R.id.bottomBar);
        bottomPanel = (LinearLayout)rootView.findViewById(R.id.bottomPanel);
        nameText = (TextView)rootView.findViewById(R.id.tvFileNameBottom);
        sizeText = (TextView)rootView.findViewById(R.id.tvFileSize);
        ownerText = (TextView)rootView.findViewById(R.id.tvOwnerNameBottom);
        dateText = (TextView)rootView.findViewById(R.id.tvFileDateBottom);


        nameText.setText(previewFile.getRelativePath());
        String size = Utils.HumanReadableByteCount(previewFile.getFullFileSize(),false);
        sizeText.setText(size);
        ownerText.setText(getString(R.string.SharedBy)+" " + previewFile.getOwnerName());
        // Time and date are formatted separately with the activity's locale formats, then joined
        // with two spaces after the last-modified label.
        String time = DateFormat.getTimeFormat(getActivity()).format(previewFile.getLastModifiedDate());
        String date = DateFormat.getDateFormat(getActivity()).format(previewFile.getLastModifiedDate());
        dateText.setText(getString(R.string.tipLastModified)+" "+date+"  "+time);
        // The info panel starts hidden on each resume and barsVisible is reset to match, so
        // toggleBars always starts from a known state.
        bottomPanel.setVisibility(View.INVISIBLE);
        barsVisible = false;


        // Looked up in the fragment manager that hosts this fragment; findFragmentById gives null
        // when no fragment has that id.
        toolbarFragment = (ShowFullImageToolBarFragment) getFragmentManager().findFragmentById(R.id.showFullImageToolbar);

        isDisplayable = true;

        // Determine the fitting default icon depending on whether the item can be displayed or not
        switch (previewFile.getMediaFileType())
        {
            case APPLICATION: iconResId = R.drawable.file_not_downloadable_big_custom_folder; isDisplayable = false; break;
            case CUSTOM_FOLDER_FILE: iconResId = R.drawable.file_not_downloadable_big_custom_folder; isDisplayable = false; break;
            case AUDIO: iconResId = R.drawable.file_not_downloadable_big_custom_folder; isDisplayable = false; break;
            case BOOK: iconResId = R.drawable.file_not_downloadable_big_custom_folder; isDisplayable = false; break;
            case IMAGE: iconResId = R.drawable.file_image_big; isDisplayable = true; break;
            case SCREENSHOT: iconResId = R.drawable.file_image_big; isDisplayable = true; break;
            case VIDEO: iconResId = R.drawable.file_video_big; isDisplayable = true; playIcon.setVisibility(View.VISIBLE); break;
            case LastFakeMediaFileType: Log.e("FullFilePreviewFragment","Unspecified filetype for file "+previewFile.getRelativePath()); break;
        }

        // For displayable files this icon is a placeholder until handleCommand replaces it with
        // the loaded bitmap.
        imageView.setImageResource(iconResId);

        // If file cannot be displayed, just show the default big icon
        if (!isDisplayable)
        {
            imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            // If file exists in cache directory (and isn't overwritten by something newer), just update the imageView
            FileManager fileManager = new FileManager(getActivity());
            // Both conditions are needed: a file flagged as new is fetched again even when a
            // cached copy exists, so an outdated cached image is not shown.
            if (fileManager.IsCacheFileExists(previewFile.getRelativePath()) && previewFile.getIsNew() == false)
            {
                // Update the image (files exists on disk, no need for download)
                Intent intent = new Intent();
                // The action is the file's position as a string, the same key the receiver below
                // filters on, so this local intent has the same shape as one sent by the service.
                intent.setAction(String.valueOf(previewFile.getPosition()));
                intent.putExtra("command","updateMainImage");
                intent.putExtra("serverPreviewFile",previewFile);
                handleCommand(intent);
            }
            else
            {
                // If no cached file exists, ask the browse service to download it
                Intent intent = new Intent(getActivity(),BrowseServerService.class);
                // This boolean extra selects the display-size download in the service;
                // DownloadShownFile sends "downloadFullFile" with the same "file" extra.
                intent.putExtra("downloadDisplaySizeFile",true);
                intent.putExtra("file",previewFile);
                getActivity().startService(intent);
            }
        }

        // Register a receiver for intents whose action is the file's position
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts whose action equals this file's position reach the receiver; for
        // example, position 3 listens for action "3".
        intentFilter.addAction(String.valueOf(previewFile.getPosition()));
        receiver = new FilePreviewReceiver(this);
        getActivity().registerReceiver(receiver, intentFilter);

    }


    /**
     * Handles a command intent, either built locally or sent by the browse service
     * @param intent intent carrying the "command" extra
     */
    private void handleCommand(Intent intent)
    {
        // Dispatches on the "command" extra; a command that matches none of the four branches does
        // nothing.
        String command = intent.getStringExtra("command");
        if (command.equals("updateMainImage"))
        {
            try
            {
                // The bitmap is loaded from the cache by relative path. Any exception during
                // loading or decoding is caught and printed, which leaves the placeholder icon in
                // place.
                imageView.setVisibility(View.VISIBLE);

                Bitmap bitmap = new FileManager(getActivity()).LoadImage(previewFile.getRelativePath());
                BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
                imageView.setImageDrawable(drawable);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if (command.equals("updateProgress"))
        {
            intent.getIntExtra("progressValue",0);
        }
        else if (command.equals("showSuccessToast"))
        {
            // Posted through runOnUiThread, so the toast is shown on the UI thread whichever
            // thread delivers the command.
            getActivity().runOnUiThread(new ShowFilePreviewToastRunnable(this));

        }
        else if (command.equals("showErrorToast"))
        {
            getActivity().runOnUiThread(new ShowFilePreviewErrorToastRunnable(this));
        }
    }

    public void SetServerPreviewFile(ServerPreviewFile file)
    {
        this.previewFile = file;
    }

    /**
     * Starts the browse service to fetch the full-size file and shows a short toast right away,
     * without waiting for the download.
     */
    public void DownloadShownFile()
    {
        Intent intent = new Intent(getActivity(),BrowseServerService.class);
        intent.putExtra("downloadFullFile",true);
        intent.putExtra("file",previewFile);
        getActivity().startService(intent);
        Toast.makeText(getActivity(),getString(R.string.ShowFullFilePreviewToast),Toast.LENGTH_SHORT).show();
    }

    // Switches between showing the bottom info panel and the bottom bar
    public static void toggleBars(FullFilePreviewFragment fragment)
    {
        // With barsVisible false the panel is shown and the bar hidden; the next call reverses
        // both, so the two views alternate.
        fragment.bottomPanel.setVisibility(fragment.barsVisible ? View.INVISIBLE : View.VISIBLE);
        fragment.bottomBar.setVisibility(fragment.barsVisible ? View.VISIBLE : View.INVISIBLE);
        fragment.barsVisible = !fragment.barsVisible;
    }

    /**
     * Public static entry point to the private handleCommand, so code outside this class can
     * deliver command intents.
     */
    public static void dispatchCommand(FullFilePreviewFragment fragment,Intent intent)
    {
        fragment.handleCommand(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Balances the registerReceiver call in onResume; each resume registers a fresh receiver
        // and each pause releases it.
        getActivity().unregisterReceiver(receiver);
    }
}
