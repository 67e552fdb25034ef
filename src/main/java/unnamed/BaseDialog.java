package unnamed;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom-sheet dialogs (the chatbot sheet): a BottomSheetDialogFragment, so
 * the content sits in the sheet's CoordinatorLayout.
 */
public class BaseDialog extends BottomSheetDialogFragment {
}
