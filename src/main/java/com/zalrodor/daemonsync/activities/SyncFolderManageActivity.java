/*
 * Lets the user view, add and remove sync folders of one kind (camera, video or custom), chosen by
 * the SyncFolderType extra in the launching intent. onCreate maps that kind to a request code,
 * loads the matching folders from SQLiteController and binds them to a sorted SyncFolderAdapter.
 * The request code then selects the table and the add or delete method in every later step. New
 * folders come from a directory chooser and are checked for duplicates and nesting against the
 * listed folders before being stored. Destroying the screen starts SyncService.
 */
package com.zalrodor.daemonsync.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.models.SyncFolder;
import com.zalrodor.daemonsync.models.SyncFolderType;

import java.util.ArrayList;
import java.util.LinkedList;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import unnamed.CloseFolderManageClickListener;
import unnamed.FolderItemLongClickListener;
import unnamed.FolderMultiChoiceListener;
import unnamed.SyncFolderAdapter;

public class SyncFolderManageActivity extends ListActivity {
    /**
     * Intent extra key; its value must be a SyncFolderType.
     */
    public static final String FOLDER_MANAGE_OPTION = "folderManageOption";
    private final int cameraRequestCode = 671;
    private final int videoRequestCode = 672;
    private final int customRequestCode = 674;
    /**
     * Set once in onCreate from the folder kind. It is sent with the chooser request, filters the
     * result, and picks the database table and methods.
     */
    private int currentRequestCode;

    public SyncFolderAdapter adapter = null;
    /**
     * Raw list of SyncFolder items from the database; each read casts to SyncFolder.
     */
    ArrayList folders = null;
    SQLiteController database = null;
    private int selectionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sync_folder_manage);
        this.database = new SQLiteController(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new CloseFolderManageClickListener(this));

        // The extra must be present, because a switch on a null enum throws NullPointerException.
        SyncFolderType folderType = (SyncFolderType) this.getIntent().getSerializableExtra(FOLDER_MANAGE_OPTION);
        switch (folderType) {
            case CAMERA:
                this.currentRequestCode = cameraRequestCode;
                this.folders = this.database.getAllCameraFolders();
                toolbar.setTitle(R.string.camera_folders_title);
                break;
            case VIDEO:
                this.currentRequestCode = videoRequestCode;
                this.folders = this.database.getAllVideoFolders();
                toolbar.setTitle(R.string.video_folders_title);
                break;
            case CUSTOM:
                this.currentRequestCode = customRequestCode;
                this.folders = this.database.getAllCustomFolders();
                toolbar.setTitle(R.string.custom_folders_title);
                break;
        }

        this.adapter = new SyncFolderAdapter(this, this, this.folders);
        this.adapter.sortByPath();
        setListAdapter(this.adapter);
        // Modal multiple choice lets a long press start a selection mode, which
        // FolderMultiChoiceListener handles.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        getListView().setMultiChoiceModeListener(new FolderMultiChoiceListener(this));
        getListView().setOnItemLongClickListener(new FolderItemLongClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SyncService is started every time this screen is destroyed, whatever was changed.
        Intent service = new Intent(getApplicationContext(), SyncService.class);
        startService(service);
    }

    public void btnAddFolderOnClick(View view) {
        Intent intent = new Intent(this, DirectoryChooserActivity.class);
        // The chooser opens with an empty suggested name for a new directory, which the user may
        // edit.
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, DirectoryChooserConfig.builder().newDirectoryName("").allowNewDirectoryNameModification(true).build());
        startActivityForResult(intent, currentRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored, as are cancelled choices.
        if (requestCode == this.currentRequestCode) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                String path = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
                // The chosen path must not lie inside the DAEMON Sync Files folder
                if (!path.contains("DAEMON Sync Files")) {
                    // Each listed folder is compared with the chosen path. A duplicate or a parent
                    // folder stops the add with an alert, while child folders are dropped and the
                    // scan goes on.
                    for (int i = this.folders.size() - 1; i != -1; i--) {
                        SyncFolder existingFolder = (SyncFolder) this.folders.get(i);
                        if (path.equals(existingFolder.getPath())) {
                            Utils.ShowOkAlert(this, getString(R.string.text_info), String.format(getString(R.string.text_duplicate_sync_folder), path), null);
                            return;
                        }
                        // Chosen folder lies inside an already synced folder
                        if ((path + "/").startsWith(existingFolder.getPath() + "/")) {
                            // The alert shows the chosen path without its last segment, e.g.
                            // "/sdcard/DCIM" for "/sdcard/DCIM/Camera".
                            String parentPath = path.substring(0, path.lastIndexOf("/"));
                            Utils.ShowOkAlert(this, getString(R.string.text_info), String.format(getString(R.string.text_child_sync_folder), parentPath), null);
                            return;
                        }
                        // Already synced folder lies inside the chosen one and is replaced by it
                        if ((existingFolder.getPath() + "/").startsWith(path + "/")) {
                            // The nested conditional maps the request code to its table: custom,
                            // then camera, with video for anything else.
                            this.database.deleteFolder(existingFolder, currentRequestCode == customRequestCode ? SQLiteController.TABLE_CUSTOM_FOLDERS : currentRequestCode == cameraRequestCode ? SQLiteController.TABLE_CAMERA_FOLDERS : SQLiteController.TABLE_VIDEO_FOLDERS);
                            this.adapter.remove(existingFolder);
                        }
                    }
                    SyncFolder folder = new SyncFolder(path);

                    if (this.currentRequestCode == this.customRequestCode) {
                        // The object returned by the database replaces the local one in the
                        // adapter.
                        folder = this.database.addCustomFolder(folder);
                    } else if (this.currentRequestCode == cameraRequestCode) {
                        folder = this.database.addCameraFolder(folder);
                    } else if (this.currentRequestCode == videoRequestCode) {
                        folder = this.database.addVideoFolder(folder);
                    } else {
                        Log.e("SyncFolderManageActivi", "Invalid request directory!!!!!!");
                        return;
                    }
                    this.adapter.add(folder);
                    // Re-sorting puts the new folder in path order.
                    this.adapter.sortByPath();
                } else {
                    Utils.ShowOkAlert(this, getString(R.string.text_info), getString(R.string.text_daemon_sync_folder), null);
                }
            }
        }
    }

    /**
     * Deletes every selected folder. If nothing is selected, it deletes the folder in the row
     * holding the clicked view.
     */
    public void btnRemoveFolderOnClick(View view) {
        LinkedList<SyncFolder> deleteFolders = new LinkedList<>();

        for (Object folderItem : this.folders) {
            SyncFolder folder = (SyncFolder) folderItem;
            if (folder.isSelected()) {
                deleteFolders.add(folder);
            }
        }

        if (deleteFolders.size() > 0) {
            for (SyncFolder folder : deleteFolders) {
                if (this.currentRequestCode == this.customRequestCode) {
                    this.database.deleteCustomFolder(folder);
                } else if (this.currentRequestCode == cameraRequestCode) {
                    this.database.deleteCameraFolder(folder);
                } else if (this.currentRequestCode == videoRequestCode) {
                    this.database.deleteVideoFolder(folder);
                } else {
                    Log.e("SyncFolderManageActivi", "Unhandled database folder type!");
                    return;
                }
                this.adapter.remove(folder);
            }
            // Resets the selection counter after a bulk delete.
            this.selectionCount = 0;
        } else {
            // Maps the clicked view to its list row to find the folder behind it.
            int position = getListView().getPositionForView(view);
            SyncFolder folder = (SyncFolder) getListView().getItemAtPosition(position);
            if (this.currentRequestCode == this.customRequestCode) {
                this.database.deleteCustomFolder(folder);
            } else if (this.currentRequestCode == cameraRequestCode) {
                this.database.deleteCameraFolder(folder);
            } else if (this.currentRequestCode == videoRequestCode) {
                this.database.deleteVideoFolder(folder);
            } else {
                Log.e("SyncFolderManageActivi", "Unhandled database folder type!");
                return;
            }
            this.adapter.remove(folder);
        }
        // Redraws the list after the removals.
        this.adapter.notifyDataSetChanged();
    }
}
