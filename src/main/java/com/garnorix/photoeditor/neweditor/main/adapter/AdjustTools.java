/*
 * Reuses EditingToolsAdapter's row layout and click handling, supplying its own tool list.
 */
package com.garnorix.photoeditor.neweditor.main.adapter;

import com.garnorix.photoeditor.R;

/**
 * The strip of the adjust tool's sub-tools, laid out as the main strip.
 */
public class AdjustTools extends EditingToolsAdapter {

    /**
     * TOOLS and LABELS are parallel arrays: the label at each index names the tool at the same
     * index, so both must change together.
     */
    private static final ToolType[] TOOLS = {ToolType.BRIGHTNESS, ToolType.CONTRAST, ToolType.VIGNETTE,
            ToolType.SATURATION, ToolType.EXPOSURE, ToolType.WARMTH, ToolType.HUE, ToolType.SHARPNESS,
            ToolType.PIXELATE, ToolType.INNERGLOW};
    private static final int[] LABELS = {R.string.text_brightness, R.string.text_contrast, R.string.text_vignette,
            R.string.text_saturation, R.string.text_exposure, R.string.text_warmth, R.string.text_hue,
            R.string.text_sharpness, R.string.text_pixelate, R.string.text_inner_glow};

    public AdjustTools(OnItemSelected onItemSelected) {
        super(onItemSelected, TOOLS, LABELS);
    }

    public interface OnItemSelected extends EditingToolsAdapter.OnItemSelected {
    }
}
