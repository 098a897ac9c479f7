/*
 * A RecyclerView adapter over two parallel arrays, tools and labels. Each row shows a label, and a
 * click passes the tool at the row's current position to the listener. The public constructor uses
 * the main tool list, and subclasses in this package supply their own arrays.
 */
package com.garnorix.photoeditor.neweditor.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.photoeditor.R;

/**
 * The editor's main strip of tools, one labelled item each; tapping one hands its tool to the
 * listener.
 */
public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {

    /**
     * Indexes match LABELS one to one.
     */
    private static final ToolType[] TOOLS = {ToolType.FILTER, ToolType.ADJUST, ToolType.OVERLAY,
            ToolType.CROP, ToolType.ORIENTATION, ToolType.ROUND, ToolType.INSTA, ToolType.SPLASH,
            ToolType.BLUR, ToolType.COLOR, ToolType.ADD_PHOTO};
    private static final int[] LABELS = {R.string.text_filter, R.string.text_adjust, R.string.text_overlay,
            R.string.editor_tool_crop, R.string.text_orientation, R.string.text_round, R.string.editor_tool_insta,
            R.string.editor_tool_splash, R.string.editor_tool_blur, R.string.editor_tool_color, R.string.text_add_photo};

    private final OnItemSelected mOnItemSelected;
    private final ToolType[] tools;
    private final int[] labels;

    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        this(onItemSelected, TOOLS, LABELS);
    }

    /**
     * Both arrays must have the same length. The item count comes from tools, so a shorter labels
     * array would fail when binding.
     */
    EditingToolsAdapter(OnItemSelected onItemSelected, ToolType[] tools, int[] labels) {
        mOnItemSelected = onItemSelected;
        this.tools = tools;
        this.labels = labels;
    }

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTool.setText(labels[position]);
        // The position is read at click time rather than captured at bind time, so the tool stays
        // correct if rows move.
        holder.itemView.setOnClickListener(v -> mOnItemSelected.onToolSelected(tools[holder.getAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        return tools.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTool;

        ViewHolder(View itemView) {
            super(itemView);
            txtTool = itemView.findViewById(R.id.txtTool);
        }
    }
}
