/*
 * Binds a two-level expandable list in which each group is one FilesListModel and its children are
 * the files returned by that group's getItems(). A group row shows the group's name, the file
 * types it accepts and a required mark. A file row shows the file's real name and offers preview,
 * delete and rename. The constructor keeps each group's item list in childList, and child counts
 * and lookups read from there. The checked set is keyed by the model objects themselves and is
 * shared by group and file rows; every bind restores a row's check and visibility from it.
 */
package com.briverex.hljzwt.mydeclare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverex.hljzwt.R;
import com.briverex.hljzwt.fileview.FileDisplayActivity;
import com.briverex.hljzwt.fileview.PreviwPicActivity;
import com.briverex.hljzwt.mine.activity.IntroducingAccessoriesActivity;
import com.briverex.hljzwt.mydeclare.helper.PopWindowHelper;
import com.briverex.hljzwt.mydeclare.model.FilesListModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的申报详情  文件上传列表Adapter
 */
public class UploadFilesListAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order; group position i reads index i.
     */
    private List<FilesListModel> listData;
    private Context context;
    /**
     * Filled once in the constructor in listData's order, so index i holds the list that group i's
     * getItems() returned at construction.
     */
    private List<List<FilesListModel.Items>> childList;
    /**
     * The groups whose 'more' box and the files whose choose box are checked, so a recycled row
     * shows the state of the group or file it is bound to.
     */
    private Set<Object> checked = new HashSet<>();
    /**
     * Receives the attach id from each file row's delete button; it must be set before any delete
     * tap reaches a row.
     */
    private DeleteFileListener deleteFileListener;

    public void setDeleteFileListener(DeleteFileListener deleteFileListener) {
        this.deleteFileListener = deleteFileListener;
    }

    /**
     * Optional: a rename tap does nothing while this is null.
     */
    private RenameListener renameListener;

    public void setRenameListener(RenameListener renameListener) {
        this.renameListener = renameListener;
    }

    /**
     * listData must not be null, and each group's getItems() must return a non-null list, because
     * getChildrenCount calls size() on it.
     */
    public UploadFilesListAdapter(Context context, List<FilesListModel> listData) {
        this.context = context;
        this.listData = listData;
        childList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            childList.add(listData.get(i).getItems());
        }
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions: group i has id i, and a child's id is its index within its group, so
        // children of different groups can share an id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        // A new row is inflated and its views are looked up once. The holder is kept in the view's
        // tag, so a recycled row skips the lookups.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_files_list_group, parent, false);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.tv_required = (TextView) convertView.findViewById(R.id.tv_required);
            holder.chk_more = (CheckBox) convertView.findViewById(R.id.chk_more);
            holder.chk_folder = (CheckBox) convertView.findViewById(R.id.chk_folder);
            holder.ll_upload = (LinearLayout) convertView.findViewById(R.id.ll_upload_layout);
            holder.ll_upload_btn = (LinearLayout) convertView.findViewById(R.id.ll_upload_btn);
            holder.ll_yy = (LinearLayout) convertView.findViewById(R.id.ll_yy);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.tv_title.setText(listData.get(groupPosition).getName_cn());
        holder.tv_hint.setText("支持上传的文件类型:" + listData.get(groupPosition).getType());
        // The listener is replaced on every bind; the old one is dropped first, so setting the
        // box to this group's kept state does not record it for the group the view showed before.
        holder.chk_more.setOnCheckedChangeListener(null);
        holder.chk_more.setChecked(checked.contains(listData.get(groupPosition)));
        holder.ll_upload.setVisibility(holder.chk_more.isChecked() ? View.VISIBLE : View.GONE);
        // groupPosition is captured from this bind. The listener is rebuilt on the next bind, so
        // it always refers to the group the row shows now.
        holder.chk_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checked.add(listData.get(groupPosition));
                    holder.ll_upload.setVisibility(View.VISIBLE);
                } else {
                    checked.remove(listData.get(groupPosition));
                    holder.ll_upload.setVisibility(View.GONE);
                }
            }
        });
        // Groups that are not required use INVISIBLE rather than GONE, so the mark still takes its
        // space in the row.
        if (listData.get(groupPosition).getRequired()) {
            holder.tv_required.setVisibility(View.VISIBLE);
        } else {
            holder.tv_required.setVisibility(View.INVISIBLE);
        }
        if (isExpanded) {//判断group是否展开
            // The folder box only mirrors the expanded state that the list passes in; taps on it
            // are not read here.
            holder.chk_folder.setChecked(true);
        } else {
            holder.chk_folder.setChecked(false);
        }
        holder.ll_upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores this group's menu id in the static U.menu_id before the upload popup
                // opens. The value is shared, so a later tap on another group's button replaces
                // it.
                U.menu_id = listData.get(groupPosition).getMenu_id();
                PopWindowHelper helper = new PopWindowHelper(context);
                helper.showUploadPop(context);
            }
        });

        holder.ll_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntroducingAccessoriesActivity.class);
                ToastUtil.showToast("敬请期待");
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_files_list_child, parent, false);
            holder.ll_preview_child = (LinearLayout) convertView.findViewById(R.id.ll_preview_child);
            holder.ll_delete_child = (LinearLayout) convertView.findViewById(R.id.ll_delete_child);
            holder.ll_rename_child = (LinearLayout) convertView.findViewById(R.id.ll_rename_child);
            holder.ll_border = (LinearLayout) convertView.findViewById(R.id.ll_border);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_content);
            holder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The box and the border are set from this file's kept state on every bind, so a recycled
        // row shows neither the previous row's check nor its selection outline.
        holder.cb_choose.setOnCheckedChangeListener(null);
        holder.cb_choose.setChecked(checked.contains(childList.get(groupPosition).get(childPosition)));
        holder.ll_border.setVisibility(holder.cb_choose.isChecked() ? View.VISIBLE : View.GONE);
        holder.tv_title.setText(childList.get(groupPosition).get(childPosition).getReal_name());
        // The icon's bounds are set from its minimum size because setCompoundDrawables draws only
        // within bounds already set on the drawable, unlike the WithIntrinsicBounds variant.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.bs_term);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_title.setCompoundDrawables(drawable, null, null, null);

        // Passes the file's attach id rather than its position, so the listener identifies the
        // file whatever its place in the list.
        holder.ll_delete_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFileListener.deleteFile(childList.get(groupPosition).get(childPosition).getAttach_id());
            }
        });
        holder.ll_rename_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renameListener != null) {
                    renameListener.onRename(childList.get(groupPosition).get(childPosition).getAttach_id());
                }
            }
        });
        // The viewer is chosen by the text after the last dot of the file's real name. 'photo.png'
        // splits into [photo, png] and opens PreviwPicActivity with the title and url.
        // 'report.v2.pdf' gives the suffix pdf and goes to FileDisplayActivity with the url.
        holder.ll_preview_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("123", "文件名字: " + listData.get(groupPosition).getItems().get(childPosition).getReal_name());
                String title = listData.get(groupPosition).getItems().get(childPosition).getReal_name();
                // split takes a regular expression, so the dot is escaped to match a literal dot
                // instead of any character.
                String[] parts = title.split("\\.");
                String suffix;
                // A name with no dot, or one that ends in a dot such as 'notes.', splits into a
                // single part because split drops trailing empty strings, so it falls to the
                // unsupported notice below.
                if (parts.length > 1) {
                    suffix = parts[parts.length - 1];
                    if (suffix.endsWith("jpg") || suffix.endsWith("png") || suffix.endsWith("jpeg") || suffix.endsWith("bmp") || suffix.endsWith("gif")) {
                        Intent intent = new Intent(context, PreviwPicActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", listData.get(groupPosition).getItems().get(childPosition).getUrl());
                        context.startActivity(intent);
                    } else if (suffix.endsWith("txt")) {
                        ToastUtil.showToast("暂不支持预览此格式的文件");
                    } else {
                        FileDisplayActivity.show(context, listData.get(groupPosition).getItems().get(childPosition).getUrl());
                    }
                } else {
                    ToastUtil.showToast("暂不支持预览此格式的文件");
                }
            }
        });
        // Added only after the box was set from the kept state, so that setChecked call did not
        // reach this listener.
        holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checked.add(childList.get(groupPosition).get(childPosition));
                    holder.ll_border.setVisibility(View.VISIBLE);
                } else {
                    checked.remove(childList.get(groupPosition).get(childPosition));
                    holder.ll_border.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of one group row, looked up once and kept as the row's tag.
     */
    class GroupHolder {
        TextView tv_title, tv_hint, tv_required;
        CheckBox chk_more, chk_folder;
        LinearLayout ll_upload, ll_upload_btn, ll_yy;
    }

    /**
     * Views of one file row, kept as the row's tag. ll_border is the selection outline shown while
     * cb_choose is checked.
     */
    class ChildHolder {
        LinearLayout ll_preview_child, ll_delete_child, ll_rename_child, ll_border;
        TextView tv_title;
        CheckBox cb_choose;
    }

    /**
     * Implemented by the owner; gets the attach id of the file whose rename button was tapped.
     */
    public interface RenameListener {
        void onRename(String id);
    }

    /**
     * Implemented by the owner; gets the attach id of the file whose delete button was tapped.
     */
    public interface DeleteFileListener {
        void deleteFile(String id);
    }
}
