/*
 * Shows an editor for a folder's name with a confirm button. setFolder fills the editor with the
 * current name or a fallback, puts the cursor at the end, forces the soft keyboard up and hands
 * the folder to the editor. The confirm button then has the editor dismiss the folder and triggers
 * the launcher's back handling.
 */
package com.we.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;

import unnamed.CategoryItem;
import unnamed.FolderInfo;

public class FolderRenameView extends LinearLayout{
    private ImageView confirmButton;

    FolderEditText nameEditor;
    Launcher launcher;

    public FolderRenameView(Context context) {
        super(context);
        bindLauncher(context);
    }

    public FolderRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindLauncher(context);
    }

    public FolderRenameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindLauncher(context);
    }

    private void bindLauncher(Context context){
        // The context must be the Launcher activity itself; any other context makes this cast
        // throw ClassCastException.
        this.launcher = (Launcher) context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FolderRenameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child lookups need inflation to be finished, and the layout must contain both ids or
        // the listener setup fails.
        confirmButton = (ImageView) findViewById(R.id.folder_rename_confirm);
        nameEditor = (FolderEditText) findViewById(R.id.folder_rename_et);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is dismissed through the editor before the launcher's back press
                // runs.
                nameEditor.dismissFolder();
                launcher.onBackPressed();
            }
        });
    }

    public void setFolder(FolderCustomizeContent folder){
        FolderInfo info = folder.getInfo();
        String currentName = info.title.toString();

        // Same fallback as the folder icon label: the category group name, or else the default
        // folder name.
        if (TextUtils.isEmpty(currentName)) {
            if (info.category != 0){
                currentName = CategoryItem.getGroupName(getContext(), info.category);
            } else {
                currentName = getResources().getString(R.string.folder_name);
            }
        }

        nameEditor.setText(currentName);
        nameEditor.requestFocus();
        // Places the cursor after the last character so typing continues the name.
        nameEditor.setSelection(currentName.length());
        InputMethodManager imm = (InputMethodManager) launcher.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        nameEditor.setFolder(folder);
    }
}
