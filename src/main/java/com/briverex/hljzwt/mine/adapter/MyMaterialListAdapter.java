/*
 * Shows material folders as expandable groups and each folder's attachments as child rows. A
 * folder with no attachments shows a single placeholder row instead. Group rows carry delete,
 * rename, import and select controls; child rows carry delete, preview and select controls. Server
 * calls go through MyMaterialHelper, and only its success callbacks change listData or childData,
 * which must stay index-aligned, before notifyDataSetChanged redraws the list. Rename and import
 * cast the context to Activity, so the adapter must be built with an Activity.
 */
package com.briverex.hljzwt.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.fileview.FileDisplayActivity;
import com.briverex.hljzwt.fileview.PreviwPicActivity;
import com.briverex.hljzwt.mine.activity.IntroducingAccessoriesActivity;
import com.briverex.hljzwt.mine.activity.MyMaterialLibraryActivity;
import com.briverex.hljzwt.mine.helper.MyMaterialHelper;
import com.briverex.hljzwt.mine.model.MyMaterialListModel;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder rows are recycled through GroupHolder, but child rows are inflated fresh on every call.
 */
public class MyMaterialListAdapter extends BaseExpandableListAdapter {
    public static final String TAG = MyMaterialListAdapter.class.getSimpleName();
    /**
     * Written by getChildrenCount and getChildView, but only the value getChildView assigns itself
     * decides which child layout is inflated.
     */
    private Boolean isFolderEmpty = false;
    private Context context;
    /**
     * Holds one list per folder, taken from getItems in the constructor, at the same index as that
     * folder in listData; every removal from one list must be matched in the other.
     */
    private List<List<MyMaterialListModel.Items>> childData;
    private List<MyMaterialListModel> listData;
    /**
     * Notified with the group position whenever a folder's checkbox is checked or unchecked.
     */
    private MyMaterialLibraryActivity.OnMenueShowListener onMenueShowListener;

    /**
     * listData is kept by reference, so folder deletions made here also shrink the caller's list.
     * Each folder's getItems must be non-null, as getChildrenCount calls size on it.
     */
    public MyMaterialListAdapter(Context context, final List<MyMaterialListModel> listData, MyMaterialLibraryActivity.OnMenueShowListener onMenueShowListener) {
        this.onMenueShowListener = onMenueShowListener;
        this.context = context;
        this.listData = listData;
        childData = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            childData.add(listData.get(i).getItems());
        }
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty folder reports one child so the placeholder row has a slot. For example, zero
        // items gives 1 and three items give 3.
        int count = 1;
        if (childData.get(groupPosition).size() == 0) {
            count = 1;
            // This field is shared by all groups and is overwritten on every call; getChildView
            // sets it again for the group it draws before reading it.
            isFolderEmpty = true;
        } else {
            isFolderEmpty = false;
            count = childData.get(groupPosition).size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for the placeholder of an empty folder (0 > 0 is false) and for any child
        // past the end of the list.
        return childData != null && childData.get(groupPosition).size() > childPosition ? childData.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The folder's own id, so an open folder stays open when a folder above it is deleted.
        return listData.get(groupPosition).getFolder_id().hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's position within its group, so it is unique only inside one folder.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder saves repeated findViewById lookups when a row view is recycled.
        final GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_folder_list_group, null);
            groupHolder.tv_folder_name = (TextView) convertView.findViewById(R.id.tv_folder_name_child);
            groupHolder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            groupHolder.ll_include = (LinearLayout) convertView.findViewById(R.id.ll_include);
            groupHolder.ll_rename = (LinearLayout) convertView.findViewById(R.id.ll_rename);
            groupHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            groupHolder.ll_border = (LinearLayout) convertView.findViewById(R.id.ll_border);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The border is hidden on every bind and shown again only by the checkbox listener below.
        groupHolder.ll_border.setVisibility(View.GONE);
        // Each action view carries the folder id as its tag, so a click reads the id of the folder
        // currently bound to the recycled view.
        groupHolder.ll_delete.setTag(listData.get(groupPosition).getFolder_id());
        groupHolder.ll_include.setTag(listData.get(groupPosition).getFolder_id());
        groupHolder.ll_rename.setTag(listData.get(groupPosition).getFolder_id());
        groupHolder.tv_folder_name.setText(listData.get(groupPosition).getFolder_name());
        // Listeners are replaced on every bind, so a recycled view never acts on the group it
        // showed before.
        groupHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyMaterialListModel folder = listData.get(groupPosition);
                // The server delete runs first, and the local lists change only once the helper
                // reports success.
                MyMaterialHelper.deleteFolder(context, v.getTag().toString(), new MyMaterialHelper.onOpreateDoneListener() {
                    @Override
                    public void onOperateDone() {
                        // The folder's index is looked up now, as an earlier delete may have moved
                        // it. Both lists are trimmed at that index before notifyDataSetChanged
                        // rebinds the rows with fresh positions.
                        int index = listData.indexOf(folder);
                        listData.remove(index);
                        childData.remove(index);
                        MyMaterialListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });

        groupHolder.ll_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed here lets renameFolder prefill the current name and update
                // that model after success.
                renameFolder(v.getTag().toString(), groupPosition);
            }
        });
        groupHolder.ll_include.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntroducingAccessoriesActivity.class);
                // The folder id travels as the "data" extra, and request code 0 routes the result
                // back to the hosting activity's onActivityResult.
                intent.putExtra("data", v.getTag().toString());
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        // Both branches tell the listener the same position, so it is notified of checks and
        // unchecks alike and has to read the state itself.
        groupHolder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    groupHolder.ll_border.setVisibility(View.VISIBLE);
                    onMenueShowListener.onMenueShow(groupPosition);
                } else {
                    groupHolder.ll_border.setVisibility(View.GONE);
                    onMenueShowListener.onMenueShow(groupPosition);
                }
            }
        });
        // The icon is chosen from the expansion state on every bind, so recycled rows always match
        // the group they now show.
        if (isExpanded) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_folder_opened);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            groupHolder.tv_folder_name.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_folder_closed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            groupHolder.tv_folder_name.setCompoundDrawables(drawable, null, null, null);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        // The branch depends on isFolderEmpty, set here from this row's own group: the list may have
        // counted the children of another group last.
        isFolderEmpty = childData.get(groupPosition).size() == 0;
        // A new view and holder are built for every child row, and convertView is ignored.
        if (!isFolderEmpty) {
            final ChildHolder childHolder = new ChildHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_folder_list_child, null);
            childHolder.tv_folder_name_child = (TextView) view.findViewById(R.id.tv_folder_name_child);
            childHolder.cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
            childHolder.ll_download_child = (LinearLayout) view.findViewById(R.id.ll_download_child);
            childHolder.ll_delete_child = (LinearLayout) view.findViewById(R.id.ll_delete_child);
            childHolder.ll_border = (LinearLayout) view.findViewById(R.id.ll_border);
            view.setTag(childHolder);
            // The download view carries the URL and the delete view the attachment id, which their
            // click handlers read back.
            childHolder.ll_download_child.setTag(childData.get(groupPosition).get(childPosition).getUrl());
            childHolder.ll_delete_child.setTag(childData.get(groupPosition).get(childPosition).getAttach_id());
            childHolder.ll_border.setVisibility(View.GONE);
            childHolder.ll_delete_child.setTag(childData.get(groupPosition).get(childPosition).getAttach_id());
            childHolder.ll_download_child.setTag(childData.get(groupPosition).get(childPosition).getUrl());
            childHolder.tv_folder_name_child.setText(childData.get(groupPosition).get(childPosition).getReal_name());
            childHolder.ll_delete_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list and the item are captured at click time, so the callback removes
                    // the item that was clicked even if positions change before the server
                    // replies.
                    final List<MyMaterialListModel.Items> items = childData.get(groupPosition);
                    final MyMaterialListModel.Items item = items.get(childPosition);
                    MyMaterialHelper.deleteAttach(context, v.getTag().toString(), new MyMaterialHelper.onOpreateDoneListener() {
                        @Override
                        public void onOperateDone() {
                            // The item list belongs to the group's model, so this removal is also
                            // seen through listData.get(groupPosition).getItems(), which the
                            // download handler reads. The item itself is removed, wherever an
                            // earlier delete has moved it.
                            items.remove(item);
                            MyMaterialListAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
            childHolder.ll_download_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "getTag: " + v.getTag().toString());
                    // The name is split on dots and the last piece is treated as the extension.
                    // For example, "plan.v2.pdf" gives "pdf" and opens FileDisplayActivity, while
                    // "readme" gives a single piece and shows the toast.
                    String fileName = listData.get(groupPosition).getItems().get(childPosition).getReal_name();
                    String[] fileNameArray = fileName.split("\\.");
                    if (fileNameArray.length > 1) {
                        String fileLastName = fileNameArray[fileNameArray.length - 1];
                        // Images open in PreviwPicActivity with the name as the title, text files
                        // only show a toast, and every other extension goes to
                        // FileDisplayActivity.
                        if (fileLastName.endsWith("jpg") || fileLastName.endsWith("png") || fileLastName.endsWith("jpeg") || fileLastName.endsWith("bmp") || fileLastName.endsWith("gif")) {
                            Intent intent = new Intent(context, PreviwPicActivity.class);
                            intent.putExtra("title", fileName);
                            intent.putExtra("url", listData.get(groupPosition).getItems().get(childPosition).getUrl());
                            context.startActivity(intent);
                        } else if (fileLastName.endsWith("txt")) {
                            ToastUtil.showToast("暂不支持预览此格式的文件");
                        } else {
                            FileDisplayActivity.show(context, listData.get(groupPosition).getItems().get(childPosition).getUrl());
                        }
                    } else {
                        ToastUtil.showToast("暂不支持预览此格式的文件");
                    }
                }
            });
            // Unlike the group checkbox, this one only toggles the border and notifies no
            // listener.
            childHolder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        childHolder.ll_border.setVisibility(View.VISIBLE);
                    } else {
                        childHolder.ll_border.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // The placeholder layout gets no handlers, which matches getChild returning null for
            // this slot.
            view = LayoutInflater.from(context).inflate(R.layout.item_folder_no_data, null);
        }
        return view;
    }

    /**
     * Opens a rename popup prefilled with the folder's current name and dims the activity window
     * to half opacity while it is shown. The anchor view R.id.ll_add_new_folder must exist in the
     * activity's layout.
     */
    public void renameFolder(final String folderId, final int pos) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = Float.parseFloat("0.5");    //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_add_new_folder, null);
        final EditText et_new_folder_name = (EditText) contentView.findViewById(R.id.et_new_folder_name);
        Button btn_comfirm = (Button) contentView.findViewById(R.id.btn_comfirm);
        et_new_folder_name.setText(listData.get(pos).getFolder_name());
        // The cursor is placed after the last character, so typing continues the existing name.
        et_new_folder_name.setSelection(listData.get(pos).getFolder_name().length());
        et_new_folder_name.requestFocus();
        // The popup is focusable so the EditText can take keyboard input.
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        // The anchor only supplies a window token, since the popup is centred with zero offsets.
        window.showAtLocation((View) ((Activity) context).findViewById(R.id.ll_add_new_folder), Gravity.CENTER,
                0, 0);// 设置layout在PopupWindow中显示的位置
        // Every dismissal, whether from cancel or any other path, restores full opacity, undoing
        // the dimming above.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f; //0.0-1.0
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper gets the EditText and the window, and the callback below runs only if
                // it reports success.
                MyMaterialHelper.renameFolder(context, folderId, et_new_folder_name, window, new MyMaterialHelper.onOpreateDoneListener() {
                    @Override
                    public void onOperateDone() {
                        // The stored name is re-read from the text field on success, and the list
                        // is redrawn so the group row shows it.
                        listData.get(pos).setFolder_name(StrUtils.getEdtTxtContent(et_new_folder_name));
                        MyMaterialListAdapter.this.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    /**
     * Cached views for a folder row, attached to the row through setTag and read back when the row
     * is recycled.
     */
    class GroupHolder {
        TextView tv_folder_name;
        CheckBox cb_choose;
        LinearLayout ll_include;
        LinearLayout ll_rename;
        LinearLayout ll_delete;
        LinearLayout ll_border;
    }

    /**
     * Views for one attachment row; a new holder is built with each child view, so it is never
     * reused.
     */
    class ChildHolder {
        TextView tv_folder_name_child;
        CheckBox cb_choose;
        LinearLayout ll_download_child;
        LinearLayout ll_delete_child;
        LinearLayout ll_border;
    }
}
