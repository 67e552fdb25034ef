package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A node of a timed text document.
 */
public final class TtmlNode {

  // Marks a start or end time that is not set.
  private static final long TIME_UNSET = -9223372036854775807L;
  /**
   * An empty target means the node uses the region inherited from its parent.
   */
  private static final String ANONYMOUS_REGION_ID = "";
  private static final String TAG_DIV = "div";
  private static final String TAG_P = "p";
  private static final String TAG_BR = "br";
  private static final String TAG_METADATA = "metadata";

  public final boolean hasText;
  public final long startTimeUs;
  public final long endTimeUs;
  public final String tag;
  public final String text;
  public final String regionId;
  public final String[] styleIds;
  public final NodeStyle style;
  public final HashMap<String, Integer> startSpanLengths;
  public final HashMap<String, Integer> endSpanLengths;
  public final String target;
  public final TtmlNode parent;

  public List<TtmlNode> children;
  /**
   * @param tag                 The tag of this node.
   * @param text                The text content of the node.
   * @param startTimeUs         The content start time, in microseconds.
   * @param endTimeUs           The content end time, in microseconds.
   * @param style               See {@link #style}.
   * @param styleIds            See {@link #styleIds}.
   * @param target              The region of this node, or an empty string to use the inherited one.
   * @param regionId            The identifier of the image shown by a div node.
   * @param parent              The parent node.
   */
  public TtmlNode(String tag, String text, long startTimeUs, long endTimeUs, NodeStyle style,
      String[] styleIds, String target, String regionId, TtmlNode parent) {
    this.tag = tag;
    this.text = text;
    this.regionId = regionId;
    this.style = style;
    this.styleIds = styleIds;
    // Only nodes built with non-null text count as text nodes. createNode always passes null text.
    this.hasText = text != null;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    // target must not be null. Use an empty string to inherit the parent's region.
    this.target = Assertions.checkNotNull(target);
    this.parent = parent;
    startSpanLengths = new HashMap<String, Integer>();
    endSpanLengths = new HashMap<String, Integer>();
  }

  public static TtmlNode createNode(String tag, long startTimeUs, long endTimeUs,
      NodeStyle style, String[] styleIds, String target, String regionId, TtmlNode parent) {
    return new TtmlNode(tag, null, startTimeUs, endTimeUs, style, styleIds, target, regionId,
        parent);
  }

  /**
   * Builds an untagged text leaf with no start or end time, so it is active at every time and
   * inherits its region.
   */
  public static TtmlNode createEmptyNode(String expr) {
    return new TtmlNode(null, TtmlStyleUtil.normalizeText(expr), TIME_UNSET,
        TIME_UNSET, null, null, "", null, null);
  }

  /**
   * Deletes the text covered by deletable spans and normalizes spaces and line breaks.
   *
   * @param builder The spanned builder.
   */
  public static void normalizeWhitespace(SpannableStringBuilder builder) {
    // Delete the text covered by deletable spans.
    int length = builder.length();
    // Span positions are read again for each span, because earlier deletions shift the text that
    // follows.
    for (DeletableTextSpan span : builder.getSpans(0, length, DeletableTextSpan.class)) {
      builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), "");
    }

    // Collapse runs of consecutive spaces into a single space.
    for (int i = 0; i < builder.length(); i++) {
      if (builder.charAt(i) == ' ') {
        int j;
        for (j = i + 1; j < builder.length() && builder.charAt(j) == ' '; j++) {
          // do nothing
        }
        int runLength = j - (i + 1);
        if (runLength > 0) {
          builder.delete(i, i + runLength);
        }
      }
    }

    // Remove spaces at the start and end, around line breaks, and a trailing line break.
    if (builder.length() > 0 && builder.charAt(0) == ' ') {
      builder.delete(0, 1);
    }
    for (int i = 0; i < builder.length() - 1; i++) {
      if (builder.charAt(i) == '\n' && builder.charAt(i + 1) == ' ') {
        builder.delete(i + 1, i + 2);
      }
    }
    if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
      builder.delete(builder.length() - 1, builder.length());
    }
    for (int i = 0; i < builder.length() - 1; i++) {
      if (builder.charAt(i) == ' ' && builder.charAt(i + 1) == '\n') {
        builder.delete(i, i + 1);
      }
    }
    // Only one trailing line break is removed.
    if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
      builder.delete(builder.length() - 1, builder.length());
    }
  }

  /**
   * Creates the region's builder on first use. Later calls for the same target append to that same
   * builder.
   */
  public static SpannableStringBuilder getSpannedBuilder(
      String target, Map<String, ChunkData.Builder> regionOutputs) {
    if (!regionOutputs.containsKey(target)) {
      ChunkData.Builder chunkBuilder = new ChunkData.Builder();
      chunkBuilder.setText(new SpannableStringBuilder());
      regionOutputs.put(target, chunkBuilder);
    }
    return (SpannableStringBuilder) Assertions.checkNotNull(regionOutputs.get(target).getText());
  }

  public void addChild(TtmlNode child) {
    if (children == null) {
      children = new ArrayList<>();
    }
    children.add(child);
  }

  /**
   * Applies the resolved style of this node to a range of the builder's text.
   *
   * @param styles The global styles.
   * @param chunkBuilder The builder whose text the style is applied to.
   * @param start The position in the text at which the style should be applied.
   * @param end  The position in the text at which the style should stop being applied.
   * @param languageId The value of the region that is passed on with the style.
   */
  public final void applyStyle(Map<String, NodeStyle> styles, ChunkData.Builder chunkBuilder, int start,
                          int end, int languageId) {
    NodeStyle resolveStyle = TtmlStyleUtil.resolveStyle(style, styleIds, styles);
    SpannableStringBuilder regionOutput = (SpannableStringBuilder) chunkBuilder.getText();
    if (regionOutput == null) {
      regionOutput = new SpannableStringBuilder();
      chunkBuilder.setText(regionOutput);
    }
    if (resolveStyle != null) {
      TtmlStyleUtil.applyStyles(regionOutput, start, end, resolveStyle, parent, styles, languageId);
      if (TAG_P.equals(tag)) {
        // Float.MAX_VALUE means no shear is set. For example, a shear of 50 gives a line of 50 *
        // -90 / 100 = -45.
        if (resolveStyle.getShearPercentage() != Float.MAX_VALUE) {
          chunkBuilder.setLine(resolveStyle.getShearPercentage() * -90.0F / 100.0F);
        }
        if (resolveStyle.getTextAlign() != null) {
          chunkBuilder.setTextAlignment(resolveStyle.getTextAlign());
        }
        if (resolveStyle.getMultiRowAlign() != null) {
          chunkBuilder.setMultiRowAlignment(resolveStyle.getMultiRowAlign());
        }
      }
    }
  }

  /**
   * Throws even for index 0 when the node has no children.
   */
  public TtmlNode getChild(int index) {
    if (children == null) {
      throw new IndexOutOfBoundsException();
    }
    return children.get(index);
  }

  public int getChildCount() {
    return (children == null) ? 0 : children.size();
  }

  /**
   * Builds the {@link ChunkData}s of this node and its descendants that are active at a time.
   *
   * @param timeUs The time to query.
   * @param globalStyles Global styles.
   * @param regionMap The region map.
   * @param imageMap A map from image identifiers to Base64 encoded image data.
   * @return The list of output {@link ChunkData}s.
   */
  public List<ChunkData> getCues(long timeUs, Map<String, NodeStyle> globalStyles,
      Map<String, TextRegion> regionMap, Map<String, String> imageMap) {
    // collectText must run before resolveStyles, because it records the span lengths that
    // resolveStyles applies styles to. The TreeMap orders text cues by region id.
    List<Pair<String, String>> regionImageOutputs = new ArrayList<>();
    collectImages(timeUs, target, regionImageOutputs);

    TreeMap<String, ChunkData.Builder> regionTextOutputs = new TreeMap<>();
    collectText(timeUs, false, target, regionTextOutputs);
    resolveStyles(timeUs, globalStyles, regionMap, target, regionTextOutputs);

    List<ChunkData> output = new ArrayList<>();

    // Create image based cues
    for (Pair<String, String> imageOutput : regionImageOutputs) {
      String imagePayload = imageMap.get(imageOutput.second);
      // Images whose id is not in imageMap produce no cue.
      if (imagePayload == null) {
        continue;
      }
      byte[] bitmapData = Base64.decode(imagePayload, Base64.DEFAULT);
      Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
      // Every region id reached here must be present in regionMap, or checkNotNull throws.
      TextRegion region = Assertions.checkNotNull(regionMap.get(imageOutput.first));
      output.add(new ChunkData.Builder().setBitmap(bitmap)
              .setPosition(region.position)
              .setPositionAnchor(0)
              .setLine(region.line, 0)
              .setSize(region.size)
              .setTextSize(region.textSize)
              .setBitmapHeight(region.bitmapHeight)
              .setRegion(region.verticalType).build());
    }

    // Create text based cues
    for (Map.Entry<String, ChunkData.Builder> entry : regionTextOutputs.entrySet()) {
      TextRegion region = Assertions.checkNotNull(regionMap.get(entry.getKey()));
      ChunkData.Builder regionOutputBuilder = entry.getValue();
      normalizeWhitespace(
          (SpannableStringBuilder) Assertions.checkNotNull(regionOutputBuilder.getText()));
      regionOutputBuilder.setLine(region.line, region.lineType);
      regionOutputBuilder.setSize(region.size);
      regionOutputBuilder.setPosition(region.position);
      regionOutputBuilder.setTextSize(region.textSize);
      regionOutputBuilder.setFontSize(region.fontSize, region.fontSizeType);
      regionOutputBuilder.setRegion(region.verticalType);
      output.add(regionOutputBuilder.build());
    }

    return output;
  }

  /**
   * Recursively adds the set start and end times of timed nodes to a set.
   *
   * @param out          A TreeSet to insert timings into.
   * @param filterRegion Whether this node lies inside a paragraph, so that its times are always
   *                     added.
   */
  public final void addTimeCodes(TreeSet<Long> out, boolean filterRegion) {
    boolean isContent = TAG_P.equals(tag);
    boolean isDiv = TAG_DIV.equals(tag);

    if (filterRegion || isContent || (isDiv && regionId != null)) {
      if (startTimeUs != TIME_UNSET) {
        out.add(startTimeUs);
      }
      if (endTimeUs != TIME_UNSET) {
        out.add(endTimeUs);
      }
    }

    if (children == null) {
      return;
    }

    for (int i = 0; i < children.size(); ++i) {
      children.get(i).addTimeCodes(out, filterRegion || isContent);
    }
  }

  /**
   * The TreeSet returns the times sorted and without duplicates.
   */
  public long[] getEventTimes() {
    TreeSet<Long> eventTimeSet = new TreeSet<>();
    addTimeCodes(eventTimeSet, false);
    long[] eventTimes = new long[eventTimeSet.size()];
    int i = 0;
    for (long eventTimeUs : eventTimeSet) {
      eventTimes[i++] = eventTimeUs;
    }
    return eventTimes;
  }

  public String[] getStyleIds() {
    return styleIds;
  }

  /**
   * @param timeUs The content time.
   * @return Whether this node (and hence its descendants) are active at {@code timeUs}.
   */
  public boolean isActiveAt(long timeUs) {
    // The start is inclusive and the end exclusive, and an unset bound is open. With a start of
    // 1000 and an end of 2000, the node is active at 1000 but not at 2000.
    return (startTimeUs == TIME_UNSET && endTimeUs == TIME_UNSET)
        || (startTimeUs <= timeUs && endTimeUs == TIME_UNSET)
        || (startTimeUs == TIME_UNSET && timeUs < endTimeUs)
        || (startTimeUs <= timeUs && timeUs < endTimeUs);
  }

  public final void collectImages(long timeUs, String inheritedRegion,
      List<Pair<String, String>> regionImageOutputs) {
    String resolvedRegionId = ANONYMOUS_REGION_ID.equals(target) ? inheritedRegion : target;
    // An active image div is recorded and its children are not visited.
    if (isActiveAt(timeUs) && TAG_DIV.equals(tag) && regionId != null) {
      regionImageOutputs.add(new Pair<>(resolvedRegionId, regionId));
      return;
    }
    for (int i = 0; i < getChildCount(); ++i) {
      getChild(i).collectImages(timeUs, resolvedRegionId, regionImageOutputs);
    }
  }

  /**
   * Uses the lengths recorded by the last collectText call. A region with no builder before this
   * node starts at 0. An empty range gets no style.
   */
  public final void resolveStyles(long timeUs, Map<String, NodeStyle> globalStyles,
                             Map<String, TextRegion> regionMap, String inheritedRegion,
                             Map<String, ChunkData.Builder> regionOutputs) {
    if (!isActiveAt(timeUs)) {
      return;
    }
    String resolvedRegionId = ANONYMOUS_REGION_ID.equals(target) ? inheritedRegion : target;
    for (Map.Entry<String, Integer> entry : endSpanLengths.entrySet()) {
      String regionId = entry.getKey();
      int start = 0;
      if(startSpanLengths.containsKey(regionId)) {
        start = startSpanLengths.get(regionId);
      }
      int end = entry.getValue();
      if(start != end) {
        applyStyle(globalStyles, Assertions.checkNotNull(regionOutputs.get(regionId)), start, end,
          Assertions.checkNotNull(regionMap.get(resolvedRegionId)).verticalType);
      }
    }
    for (int i = 0; i < getChildCount(); ++i) {
      getChild(i).resolveStyles(timeUs, globalStyles, regionMap, resolvedRegionId, regionOutputs);
    }
  }

  public final void collectText(long timeUs, boolean descendsClosedCaption, String inheritedRegion,
      Map<String, ChunkData.Builder> regionOutputs) {
    // Cleared first so that lengths from an earlier query never apply to this one.
    startSpanLengths.clear();
    endSpanLengths.clear();
    if (TAG_METADATA.equals(tag)) {
      // Metadata nodes add no text.
      return;
    }
    String resolvedRegionId = ANONYMOUS_REGION_ID.equals(target) ? inheritedRegion : target;
    // Text and line breaks are emitted only inside a p node. This check comes before isActiveAt.
    if (hasText && descendsClosedCaption) {
      getSpannedBuilder(resolvedRegionId, regionOutputs).append(
          Assertions.checkNotNull(text));
    } else if (TAG_BR.equals(tag) && descendsClosedCaption) {
      getSpannedBuilder(resolvedRegionId, regionOutputs).append('\n');
    } else if (!isActiveAt(timeUs)) {
      return;
    } else {
      // Records each region's length before the children run, so that start to end covers exactly
      // the text this node added.
      for (Map.Entry<String, ChunkData.Builder> entry : regionOutputs.entrySet()) {
        String regionId = entry.getKey();
        int length = Assertions.checkNotNull(entry.getValue().getText()).length();
        startSpanLengths.put(regionId, length);
      }
      boolean isClosedCaption = TAG_P.equals(tag);
      for (int i = 0; i < getChildCount(); ++i) {
        getChild(i)
            .collectText(timeUs, descendsClosedCaption || isClosedCaption, resolvedRegionId, regionOutputs);
      }
      if (isClosedCaption) {
        TtmlStyleUtil.endParagraph(getSpannedBuilder(resolvedRegionId, regionOutputs));
      }
      for (Map.Entry<String, ChunkData.Builder> entry : regionOutputs.entrySet()) {
        String regionId = entry.getKey();
        int length = Assertions.checkNotNull(entry.getValue().getText()).length();
        endSpanLengths.put(regionId, length);
      }
    }
  }

}
