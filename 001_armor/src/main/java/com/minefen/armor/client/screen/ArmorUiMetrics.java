/*
 * Derives every equipment-screen layout number from the screen size alone: panel and tile sizes, a
 * fixed two-column grid, and the scrolling list area between the header-plus-current block and the
 * footer. It also works out keyboard focus moves and scroll positions. The methods build on each
 * other: tile width comes from panel width, stride from tile height, and scroll limits from
 * content height and viewport. Changing one constant therefore shifts every dependent result. No
 * state is kept, and callers pass the size on each call.
 */
package com.minefen.armor.client.screen;

/**
 * Pure responsive geometry for the equipment screen, computed from the screen size.
 */
public final class ArmorUiMetrics {

    public static final int PADDING = 4;
    public static final int GAP = 4;
    public static final int SCROLLBAR = 5;

    private ArmorUiMetrics() {}

    public static int panelWidth(int screenWidth) {
        // At 480 wide the cap is 384 and the preference is round(129.6) = 130, raised to 132,
        // giving 132. At 200 wide the 104 cap wins over the 132 minimum.
        int maxAllowed = Math.max(1, screenWidth - 96);
        int preferredMinimum = Math.max(132, Math.min(320, Math.round(screenWidth * 0.27f)));
        return Math.min(maxAllowed, preferredMinimum);
    }

    /** The catalogue grid always uses two columns. */
    public static int columns(int screenWidth, int screenHeight) {
        return 2;
    }

    public static int headerHeight(int screenHeight) { return screenHeight < 240 ? 28 : 36; }

    /** Top edge of the footer strip at the bottom of the screen. */
    public static int footerTop(int screenHeight) {
        return Math.max(0, screenHeight - 18);
    }

    public static int currentHeight(int screenHeight) {
        // At 240 high, round(43.2) = 43 is raised to the 52 minimum.
        return Math.max(52, Math.min(72, Math.round(screenHeight * 0.18f)));
    }

    /** Each category receives a third of the space between header and footer, within bounds. */
    public static int categoryHeight(int screenHeight) {
        // At 240 high: (222 - 36) / 3 = 62.
        return Math.max(24, Math.min(82, (footerTop(screenHeight) - headerHeight(screenHeight)) / 3));
    }

    public static int tileWidth(int screenWidth, int screenHeight) {
        int columns = columns(screenWidth, screenHeight);
        // At 480 wide: 132 - 8 - 5 - 4 = 115 available, so each of two columns is 57.
        int available = panelWidth(screenWidth) - PADDING * 2 - SCROLLBAR - GAP * (columns - 1);
        return Math.max(1, available / columns);
    }

    /** Height follows the tile width ratio plus a fixed footer, within bounds. */
    public static int tileHeight(int screenWidth, int screenHeight) {
        // For a 57-wide tile, round(38.76) + 22 = 61, raised to 68, which gives a stride of 72.
        int ratioHeight = Math.round(tileWidth(screenWidth, screenHeight) * 0.68f) + 22;
        return Math.max(68, Math.min(118, ratioHeight));
    }

    public static int stride(int screenWidth, int screenHeight) {
        return tileHeight(screenWidth, screenHeight) + GAP;
    }

    public static int toolSize(int screenHeight) { return screenHeight < 240 ? 24 : 28; }

    public static int listTop(int screenHeight) {
        return headerHeight(screenHeight) + currentHeight(screenHeight) + GAP;
    }

    public static int listBottom(int screenHeight) {
        return footerTop(screenHeight) - GAP;
    }

    public static int rows(int itemCount, int screenWidth, int screenHeight) {
        int columns = columns(screenWidth, screenHeight);
        // Ceiling division, with negative counts treated as zero: 5 items give 3 rows.
        return (Math.max(0, itemCount) + columns - 1) / columns;
    }

    public static int cellX(int index, int screenWidth, int screenHeight) {
        int columns = columns(screenWidth, screenHeight);
        return PADDING + (index % columns) * (tileWidth(screenWidth, screenHeight) + GAP);
    }

    public static int cellY(int index, int screenWidth, int screenHeight, int scroll) {
        int columns = columns(screenWidth, screenHeight);
        return listTop(screenHeight) + (index / columns) * stride(screenWidth, screenHeight) - scroll;
    }

    public static int contentHeight(int itemCount, int screenWidth, int screenHeight) {
        int rows = rows(itemCount, screenWidth, screenHeight);
        // The gap after the last row is excluded: 3 rows at stride 72 give 212.
        return rows == 0 ? 0 : rows * stride(screenWidth, screenHeight) - GAP;
    }

    public static int maxScroll(int itemCount, int screenWidth, int screenHeight) {
        // At 240 high the viewport is 218 - 92 = 126, so 212 of content allows 86 of scroll. The
        // viewport floor of 1 keeps tiny screens from adding scroll range.
        return Math.max(0, contentHeight(itemCount, screenWidth, screenHeight)
                - Math.max(1, listBottom(screenHeight) - listTop(screenHeight)));
    }

    public static int clampScroll(int scroll, int itemCount, int screenWidth, int screenHeight) {
        return Math.max(0, Math.min(scroll, maxScroll(itemCount, screenWidth, screenHeight)));
    }

    /**
     * Returns -1 for an empty list and 0 when nothing is focused yet. A vertical move takes
     * precedence and jumps whole rows, clamped to the list ends. A horizontal move stays inside
     * the current row. With 5 items, index 3 moving down gives 4, and moving right stays at 3
     * because that row ends there.
     */
    public static int focusIndex(int currentIndex, int itemCount, int screenWidth, int screenHeight,
                                 int deltaX, int deltaY) {
        if (itemCount <= 0) return -1;
        if (currentIndex < 0) return 0;
        int columns = columns(screenWidth, screenHeight);
        // A stale index beyond the list is pulled back to the last item.
        int index = Math.min(currentIndex, itemCount - 1);
        if (deltaY != 0) return Math.max(0, Math.min(itemCount - 1, index + deltaY * columns));

        int rowStart = (index / columns) * columns;
        int rowEnd = Math.min(itemCount - 1, rowStart + columns - 1);
        return Math.max(rowStart, Math.min(rowEnd, index + deltaX));
    }

    /**
     * Row tops are measured from listTop without scroll. A row above the view is brought to the
     * top edge. A row below the view is also placed at the top if it fits, and is bottom-aligned
     * only when it is taller than the viewport. Clamping then limits the result: row 2 (top 144)
     * with max scroll 86 ends at 86.
     */
    public static int scrollToIndex(int index, int scroll, int itemCount, int screenWidth, int screenHeight) {
        // An out-of-range index leaves the position alone apart from clamping.
        if (index < 0 || index >= itemCount) return clampScroll(scroll, itemCount, screenWidth, screenHeight);
        int row = index / columns(screenWidth, screenHeight);
        int top = row * stride(screenWidth, screenHeight);
        int viewport = Math.max(1, listBottom(screenHeight) - listTop(screenHeight));
        if (top < scroll) {
            scroll = top;
        } else if (top + tileHeight(screenWidth, screenHeight) > scroll + viewport) {
            scroll = top + Math.max(0, tileHeight(screenWidth, screenHeight) - viewport);
        }
        return clampScroll(scroll, itemCount, screenWidth, screenHeight);
    }

    /**
     * Translates a scroll position across a resize by preserving the relative reading location
     * instead of the absolute pixel offset.
     */
    public static int reflowScroll(int oldScroll, int itemCount, int oldWidth, int oldHeight,
                                   int newWidth, int newHeight) {
        // Without a valid previous size, the old offset is only clamped to the new layout.
        if (oldWidth <= 0 || oldHeight <= 0) return clampScroll(oldScroll, itemCount, newWidth, newHeight);
        int oldStride = stride(oldWidth, oldHeight);
        // Old scroll 100 at stride 72 gives row 1 (first index 2) plus 28/72 into it. At a new
        // stride of 80 that becomes 80 + round(31.1) = 111, before clamping.
        int firstVisibleIndex = (Math.max(0, oldScroll) / oldStride) * columns(oldWidth, oldHeight);
        float fractionIntoTile = (float) (Math.max(0, oldScroll) % oldStride) / oldStride;
        int newStride = stride(newWidth, newHeight);
        int newScroll = (firstVisibleIndex / columns(newWidth, newHeight)) * newStride
                + Math.round(fractionIntoTile * newStride);
        return clampScroll(newScroll, itemCount, newWidth, newHeight);
    }
}
