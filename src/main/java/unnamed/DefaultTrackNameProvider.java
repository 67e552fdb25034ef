/*
 * Builds a readable, localized name for a media track from its Format. getName sorts the track
 * into video, audio or other, then joins the parts that apply: roles, resolution and bitrate for
 * video; language-and-role or label, channel layout and bitrate for audio; language-and-role or
 * label alone otherwise. Each helper returns an empty string when its data is missing, and
 * joinStrings drops empty parts. So the "unknown" string appears only when no part could be
 * described.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class DefaultTrackNameProvider implements TrackNameProvider {
    /**
     * Source of every displayed string and list pattern; the constructor rejects null.
     */
    public final Resources resources;

    public DefaultTrackNameProvider(Resources resources) {
        this.resources = Assertions.checkNotNull(resources);
    }

    @Override
    public String getName(Format format) {
        // The type decides which parts are joined, so a track with no clear type gets only its
        // label or language.
        int trackType = getTrackType(format);
        String trackName;
        if (trackType == 2) {
            trackName =
                    joinStrings(
                            getRoleFlagsDescription(format),
                            getResolutionDescription(format),
                            getBitrateDescription(format));
        } else if (trackType == 1) {
            trackName =
                    joinStrings(
                            getTrackLabel(format), getChannelCountDescription(format), getBitrateDescription(format));
        } else {
            trackName = getTrackLabel(format);
        }
        // A video track with no roles, width -1 and bitrate -1 joins to "", so the unknown-track
        // string is returned.
        return trackName.length() == 0 ? resources.getString(StringResources.exo_track_unknown) : trackName;
    }

    // 2 for video, 1 for audio, -1 when neither can be told.
    public static int getTrackType(Format format) {
        // The order of checks matters: mime type first, then codecs, then dimensions, then audio
        // parameters. A Format with no mime type or codecs but with both width and channelCount
        // set is classed as video.
        int trackType = MimeTypes.getTrackType(format.mimeType);
        if (trackType != -1) {
            return trackType;
        }
        if (MimeTypes.getVideoMimeType(format.codecs) != null) {
            return 2;
        }
        if (MimeTypes.getAudioMimeType(format.codecs) != null) {
            return 1;
        }
        if (format.width != -1 || format.height != -1) {
            return 2;
        }
        if (format.channelCount != -1 || format.sampleRate != -1) {
            return 1;
        }
        return -1;
    }

    public final String getLabel(Format format) {
        return (TextUtils.isEmpty(format.label) ? "" : format.label);
    }

    public final String getTrackLabel(Format format) {
        String languageAndRole =
                joinStrings(getLanguageDescription(format), getRoleFlagsDescription(format));
        // Language and roles win over the free-form label, which is used only when both are empty.
        return TextUtils.isEmpty(languageAndRole) ? getLabel(format) : languageAndRole;
    }

    public final String getLanguageDescription(Format format) {
        String language = format.language;
        // "und" is the BCP 47 code for an undetermined language, treated like a missing one.
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            return "";
        }
        Locale languageLocale =
                Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
        Locale displayLocale = Util.getDisplayLocale();
        String languageName = languageLocale.getDisplayName(displayLocale);
        if (TextUtils.isEmpty(languageName)) {
            return "";
        }

        try {
            // Offsetting by one code point keeps a surrogate pair together, so a first letter
            // outside the BMP is uppercased whole.
            int firstCodePointLen = languageName.offsetByCodePoints(0, /* codePointOffset= */ 1);
            String firstLetter = languageName.substring(0, firstCodePointLen);
            // Uppercases in the display locale, e.g. "français" becomes "Français".
            firstLetter = firstLetter.toUpperCase(displayLocale);
            languageName = firstLetter + languageName.substring(firstCodePointLen);
        } catch (IndexOutOfBoundsException e) {
            // Keep the name as it is.
        }
        return languageName;
    }

    public final String getResolutionDescription(Format format) {
        int width = format.width;
        int height = format.height;
        // Both dimensions must be known; a width alone gives no resolution text.
        return width == -1 || height == -1
                ? ""
                : resources.getString(StringResources.exo_track_resolution, width, height);
    }

    public final String getRoleFlagsDescription(Format format) {
        String roles = "";
        // Each set bit adds one role, in a fixed order; roleFlags 2|8 gives "alternate" joined
        // with "commentary". The 0x440 mask matches either of two bits for closed captions.
        if ((format.roleFlags & 2) != 0) {
            roles = resources.getString(StringResources.exo_track_role_alternate);
        }
        if ((format.roleFlags & 4) != 0) {
            roles = joinStrings(roles, resources.getString(StringResources.exo_track_role_supplementary));
        }
        if ((format.roleFlags & 8) != 0) {
            roles = joinStrings(roles, resources.getString(StringResources.exo_track_role_commentary));
        }
        if ((format.roleFlags & 0x440) != 0) {
            roles = joinStrings(roles, resources.getString(StringResources.exo_track_role_closed_captions));
        }
        return roles;
    }

    public final String getChannelCountDescription(Format format) {
        int channelCount = format.channelCount;
        // Zero, negative and the unset value -1 all give no channel text.
        if (channelCount == -1 || channelCount < 1) {
            return "";
        }
        switch (channelCount) {
            case 1:
                return resources.getString(StringResources.exo_track_mono);
            case 2:
                return resources.getString(StringResources.exo_track_stereo);
            case 6:
            // 6 and 7 channels both read as 5.1, and 8 as 7.1; any other count above 2, such as 3
            // or 10, falls to generic surround.
            case 7:
                return resources.getString(StringResources.exo_track_surround_5_point_1);
            case 8:
                return resources.getString(StringResources.exo_track_surround_7_point_1);
            default:
                return resources.getString(StringResources.exo_track_surround);
        }
    }

    public final String getBitrateDescription(Format format) {
        int bitrate = format.bitrate;
        // Bits per second become megabits as a float, so 2500000 is passed to the format string as
        // 2.5.
        return bitrate == -1 ? "" : resources.getString(StringResources.exo_track_bitrate, bitrate / 1000000f);
    }

    /**
     * Folds the non-empty items pairwise through the list pattern: ("", "A", "B") gives "A" and
     * then the pattern applied to "A" and "B". No item may be null, since length() is called on
     * each.
     */
    public final String joinStrings(String... items) {
        String itemList = "";
        for (String item : items) {
            if (item.length() > 0) {
                if (TextUtils.isEmpty(itemList)) {
                    itemList = item;
                } else {
                    itemList = resources.getString(StringResources.exo_item_list, itemList, item);
                }
            }
        }
        return itemList;
    }
}
