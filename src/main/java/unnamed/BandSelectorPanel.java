package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvador.nvengineer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one button per 5 GHz channel pair and keeps the stored band pair in settings in step with
 * the user's choice or, until the user chooses, with the channel of the scanned network.
 */
public class BandSelectorPanel {
    public final Context context;
    public final ConfigStore settings;
    public final List<ButtonEntry> buttons = new ArrayList<>(); // button list

    /**
     * Ranges are inclusive and tested in order 1 to 4, and the first match wins. A channel between
     * ranges, such as 123 or 148, or outside all of them matches none and is ignored.
     */
    public int band1Min = 36;  // lower channel of the first range
    public int band1Max = 67;  // upper channel of the first range
    public int band2Min = 100; // lower channel of the second range
    public int band2Max = 122; // upper channel of the second range
    public int band3Min = 124; // lower channel of the third range
    public int band3Max = 147; // upper channel of the third range
    public int band4Min = 149; // lower channel of the fourth range
    public int band4Max = 168; // upper channel of the fourth range

    /**
     * currentPair and selectedButton hold the entry that updateButtons is processing.
     * refreshSelectedButton reads them.
     */
    public Pair<ChannelNumber, ChannelNumber> currentPair;
    public Pair<ChannelNumber, ChannelNumber> band1Pair;
    public Pair<ChannelNumber, ChannelNumber> band3Pair;
    public Pair<ChannelNumber, ChannelNumber> band2Pair;
    public Pair<ChannelNumber, ChannelNumber> band4Pair;
    public Pair<ChannelNumber, ChannelNumber> defaultPair;
    public Button selectedButton;
    public boolean autoSelect = true; // cleared once the user picks a pair manually
    /**
     * Cleared by the first applyAutoSelection call, so the scanned channel sets the band pair at
     * most once per panel.
     */
    public boolean selectionPending = true;
    public SearchResults scanResult;

    public BandSelectorPanel(Context context, ConfigStore settings) {
        this.context = context;
        this.settings = settings;
        initButtons(); // create the band selection buttons
    }

    /**
     * Returns the parameters for the site selection buttons
     */
    public final LinearLayout.LayoutParams createButtonParams() {
        int margin = settings.isLargeScreen() ? 10 : 5;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
        lParams.setMargins(margin, 10, margin, 10);
        return lParams;
    }

    /**
     * Gets the buttons available for band pair selection/display
     */
    public List<ButtonEntry> getButtons() {
        return buttons; // just return button of all the pairs available
    }

    /**
     * Returns the buttons whose band pairs are allowed for the current country
     */
    public final List<ButtonEntry> getAvailableButtons() {
        SessionInfo analyzer = AppComponents.INSTANCE.getAnalyzer();
        WifiBand band = analyzer.getWifiBand();    // get current band
        String country = analyzer.getCountryCode();    // get current country code
        BandMatcher matcher = band.getBandMatcher();   // get matcher for band
        List<ButtonEntry> available = new ArrayList<>();
        for(ButtonEntry b : buttons) {    // examine all band pairs
            Pair<ChannelNumber, ChannelNumber> checkPair = b.getPair();
            // Only the lower channel of a pair is checked against the country. An unsupported band
            // lets no pair through, so the list is then empty.
            if(band.isSupported() && matcher.isChannelAllowed(country, checkPair.first.getNumber())) {
                available.add(b);   // pair is allowed in this country
            } // end if
        }
        return available;
    }

    /**
     * While auto selection is active, shows the current button and marks it selected
     * when its pair is the one covering the scanned channel
     */
    public final void refreshSelectedButton() {
        // Nothing is marked once the user has chosen manually, or before updateButtons has set
        // scanResult and currentPair.
        if (!autoSelect) return;
        if (scanResult == null || currentPair == null) return;
        if (selectedButton.getVisibility() != View.VISIBLE) return;

        // Each branch re-reads the matched network's channel. A channel outside all four ranges
        // leaves the button as updateButtons set it.
        if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band1Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band1Max) {
            selectedButton.setVisibility(View.VISIBLE); // first channel range
            setButtonSelected(selectedButton, currentPair.equals(band1Pair)); // if selected button match pair
        } else if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band2Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band2Max) {
            selectedButton.setVisibility(View.VISIBLE); // second channel range
            setButtonSelected(selectedButton, currentPair.equals(band2Pair)); // if selected button match pair
        } else if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band3Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band3Max) {
            selectedButton.setVisibility(View.VISIBLE); // third channel range
            setButtonSelected(selectedButton, currentPair.equals(band3Pair)); // if selected button match pair
        } else if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band4Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band4Max) {
            selectedButton.setVisibility(View.VISIBLE); // fourth channel range
            setButtonSelected(selectedButton, currentPair.equals(band4Pair));  // if selected button match pair
        }
    }

    /**
     * Stores the band pair covering the scanned channel; runs only once
     * (selection pending), later calls have no effect
     */
    public final void applyAutoSelection() {/*Function trigger on new Result*/
        // The flag is cleared before the null check, so a call without a scan result still uses up
        // the single run.
        if(!selectionPending) return;
        selectionPending = false; // one-time auto-selection
        if (scanResult == null) return;
        if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band1Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band1Max) {
            // The pair is stored first and the scanner is refreshed right after, so the next scan
            // uses the new range.
            settings.setBandPair(band1Pair);
            AppComponents.INSTANCE.getWifiScanner().refresh();
        } else if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band2Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band2Max) {
            settings.setBandPair(band2Pair);
            AppComponents.INSTANCE.getWifiScanner().refresh();
        } else if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band3Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band3Max) {
            settings.setBandPair(band3Pair);
            AppComponents.INSTANCE.getWifiScanner().refresh();
        } else if (scanResult.findMatch().getDetail().getChannel().getNumber() >= band4Min && scanResult.findMatch().getDetail().getChannel().getNumber() <= band4Max) {
            settings.setBandPair(band4Pair);
            AppComponents.INSTANCE.getWifiScanner().refresh();
        } // end if-else block
    }

    public final ButtonEntry createButton(final Pair<ChannelNumber, ChannelNumber> pair) {/*Create button based on maxBand.*/
        Button siteButton = new Button(context);
        // A pair ending at a range maximum is labelled with a fixed end channel. For example, one
        // whose second channel is 168 shows 165 as its end, and one ending at 147 shows 144. Other
        // pairs show both of their numbers.
        String text = pair.second.getNumber() == band3Max ? (pair.first.getNumber() +" - "+ 144) :
                pair.second.getNumber() == band1Max ? (pair.first.getNumber() +" - "+ 64) :
                        pair.second.getNumber() == band4Max ? (pair.first.getNumber() +" - "+ 165) :
                                pair.second.getNumber() == band2Max ? (pair.first.getNumber() +" - "+ 120) : (pair.first.getNumber() +" - "+ pair.second.getNumber());
        siteButton.setLayoutParams(createButtonParams());
        // Starts hidden. updateButtons shows it only when more than one pair is allowed.
        siteButton.setVisibility(View.GONE);
        siteButton.setPadding(5, 0, 5, 0);
        siteButton.setText(text);
        SiteClickListener listener = new SiteClickListener(pair);
        siteButton.setOnClickListener(listener);
        return new ButtonEntry(siteButton, pair);
    }

    /**
     * Adds a hidden button for each 5 GHz band pair and remembers the pair of each channel range
     */
    public final void initButtons() {/*Create and add buttons to array list*/
        // A pair is kept for a range only when both of its channels lie inside it, and if several
        // do, the last one wins. Every pair gets a button, even one in no range.
        for (Pair<ChannelNumber, ChannelNumber> pair : WifiBand.GHZ5.getBandMatcher().getChannelPairs()) {
            if (pair.first.getNumber() >= band1Min && pair.second.getNumber() <= band1Max)
                band1Pair = pair; // remember the pair of each channel range
            else if (pair.first.getNumber() >= band2Min && pair.second.getNumber() <= band2Max)
                band2Pair = pair;
            else if (pair.first.getNumber() >= band3Min && pair.second.getNumber() <= band3Max)
                band3Pair = pair;
            else if (pair.first.getNumber() >= band4Min && pair.second.getNumber() <= band4Max)
                band4Pair = pair;
            buttons.add(createButton(pair));
        } // end for loop
    }

    /**
     * Selected uses the shape drawable and unselected a plain colour, and isSelected always
     * matches the background set here.
     */
    public final void setButtonSelected(Button b, boolean selected) {/*Set band button Selected or UnSelected*/
        if(selected) { // set button background depending on selected
            b.setBackground(context.getResources().getDrawable(R.drawable.button_shape));
            b.setSelected(true);
        } else {
            b.setBackgroundColor(context.getResources().getColor(R.color.connected_background));
            b.setSelected(false);
        }
    }

    /**
     * Updates the band selection buttons
     */
    public void updateButtons() {
        // The allowed list is computed once and the scan result read fresh on each call, before
        // the loop uses both.
        List<BandSelectorPanel.ButtonEntry> available = getAvailableButtons();
        scanResult = AppComponents.INSTANCE.getWifiScanner().getSearchResults();

        defaultPair = settings.getBandPair();
        for (BandSelectorPanel.ButtonEntry b : buttons) {
            // With an unsupported band the visibility and selection of the buttons are left
            // unchanged.
            if(AppComponents.INSTANCE.getAnalyzer().getWifiBand().isSupported()) {
                selectedButton = b.getButton();
                currentPair = b.getPair();
                // With one allowed pair or none, every button is hidden.
                if(available.size() > 1) {/*Condition for more than one allowed pair*/
                    if (available.contains(b)) {
                        selectedButton.setVisibility(View.VISIBLE);
                        // After a ready scan and while auto selection is active, buttons are
                        // cleared here, and refreshSelectedButton below marks the one covering the
                        // scanned channel.
                        if (scanResult.findMatch().getDetail().getStatus().isReady()) {
                            if (!autoSelect) { // pair was picked manually
                                setButtonSelected(selectedButton, currentPair.equals(defaultPair));
                            } else { // auto selection still active
                                setButtonSelected(selectedButton, false);
                            }
                        } else {
                            setButtonSelected(selectedButton, currentPair.equals(defaultPair));
                        }
                    } else {
                        selectedButton.setVisibility(View.GONE);
                        setButtonSelected(selectedButton, false);
                    }
                }else {
                    selectedButton.setVisibility(View.GONE);
                    setButtonSelected(selectedButton, false);
                }
            }

            // Runs once per entry. applyAutoSelection acts only on the first call, while
            // refreshSelectedButton acts on the entry just set above.
            if(scanResult.findMatch().getDetail().getStatus().isReady()) {
                applyAutoSelection(); // handle band detection and selection (only once)
                refreshSelectedButton(); // mark the button of the detected range
            }
        }
    }

    /**
     * Static accessors used by SiteClickListener to reach panel state.
     */
    public static Button getSelectedButton(BandSelectorPanel panel) {
        return panel.selectedButton;
    }

    public static ConfigStore getSettings(BandSelectorPanel panel) {
        return panel.settings;
    }

    public static Pair getBand1Pair(BandSelectorPanel panel) {
        return panel.band1Pair;
    }

    public static Pair getBand4Pair(BandSelectorPanel panel) {
        return panel.band4Pair;
    }

    public static Pair getBand2Pair(BandSelectorPanel panel) {
        return panel.band2Pair;
    }

    public static Pair getBand3Pair(BandSelectorPanel panel) {
        return panel.band3Pair;
    }

    public static void setAutoSelect(BandSelectorPanel panel, boolean autoSelect) {
        panel.autoSelect = autoSelect;
    }

    public static void applySelected(BandSelectorPanel panel, Button button, boolean selected) {
        panel.setButtonSelected(button, selected);
    }

    /**
     * Holds a reference to the button with associated band pair
     */
    public class ButtonEntry { // stores the displayed button and associated band pair
        public final Button button; // the displayed button
        public final Pair<ChannelNumber, ChannelNumber> pair; // pair associated with button

        public ButtonEntry(Button btn, Pair<ChannelNumber, ChannelNumber> pr) {
            button = btn;
            pair = pr;
        }

        public Button getButton() {
            return button;
        }

        public Pair<ChannelNumber, ChannelNumber> getPair() {
            return pair;
        }
    }

    /**
     * Handles request to change channel range
     */
    public class SiteClickListener implements View.OnClickListener {/*onclick of button to apply the selected band on app*/
        public final Pair<ChannelNumber, ChannelNumber> pair; // new pair requested by user

        public SiteClickListener(Pair<ChannelNumber, ChannelNumber> c) {
            pair = c;
        }

        // select the button and store the pair of the matching channel range
        @Override
        public void onClick(View view) {
            // From here on, updateButtons highlights the stored pair instead of the scanned
            // channel's, and refreshSelectedButton does nothing.
            autoSelect = false; // turn off auto selection in case active
            // Results gathered for the previous range are dropped before the new pair is stored.
            ExternalConfigPrefsHolder.SCAN_RESULTS.clear();
            ExternalConfigPrefsHolder.CHANNEL_RESULTS.clear();
            if (pair.first.getNumber() >= band1Min && pair.second.getNumber() <= band1Max) {
                // Marks the clicked button as selected.
                applySelected(BandSelectorPanel.this, (Button) view, true);   // set button to selected
                getSettings(BandSelectorPanel.this).setBandPair(getBand1Pair(BandSelectorPanel.this)); // set the channel range
                AppComponents.INSTANCE.getWifiScanner().refresh();
                // Each of the first three branches refreshes the view and returns on its own.
                Navigator.getInstance().refreshView();
                return;
            } else if (pair.first.getNumber() >= band2Min && pair.second.getNumber() <= band2Max) {
                applySelected(BandSelectorPanel.this, (Button) view, true);
                getSettings(BandSelectorPanel.this).setBandPair(getBand2Pair(BandSelectorPanel.this)); // update channel range to range 2
                AppComponents.INSTANCE.getWifiScanner().refresh();
                Navigator.getInstance().refreshView();
                return;
            } else if (pair.first.getNumber() >= band3Min && pair.second.getNumber() <= band3Max) {
                applySelected(BandSelectorPanel.this, (Button) view, true);
                getSettings(BandSelectorPanel.this).setBandPair(getBand3Pair(BandSelectorPanel.this)); // update channel range to range 3
                AppComponents.INSTANCE.getWifiScanner().refresh();
                Navigator.getInstance().refreshView();
                return;
            } else if (pair.first.getNumber() >= band4Min && pair.second.getNumber() <= band4Max) {
                applySelected(BandSelectorPanel.this, (Button) view, true);
                getSettings(BandSelectorPanel.this).setBandPair(getBand4Pair(BandSelectorPanel.this));
                AppComponents.INSTANCE.getWifiScanner().refresh();
            }
            // Reached after the fourth range and for a pair in no range. A pair in no range only
            // clears results and refreshes the view, without storing a pair.
            Navigator.getInstance().refreshView();
        } // end of click listener actions
    } // end of site click listener

}
