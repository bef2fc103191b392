/*
 * Cuts the field off from the system keyboard in three ways: focus opens no soft input, there is
 * no input connection, and there are no copy or paste menus. A tap shows a popup number keyboard
 * at the bottom of the root view instead. That keyboard is built once and reused, and losing
 * focus, detaching or pressing back hides it. Popup keys and the hardware digit, X and delete keys
 * all go through inputChar and deleteChar, which edit the text before reporting.
 */
package com.albeza.albeza_shop.view.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.R;

/**
 * EditText typed only through the in-app number keyboard (AutoKeyboardView), never the system
 * IME. The cursor stays at the end: keys append there and delete removes the last character.
 * Each key is reported after the text has changed, so callers can keep a parallel list of the
 * real characters: onKeyRelValue after an append, onDeleteClick with the length before the
 * deletion (the removed character sat at selStart - 1).
 */
public class SecurityEditText extends EditText {

    /**
     * Optional. When it is null, edits still happen but are not reported.
     */
    private OnSecuKeyEventListener onSecuKeyEventListener;
    private PopupWindow keyboardWindow;

    public SecurityEditText(Context context) {
        super(context);
        init();
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Focus no longer opens the system keyboard; performClick opens the in-app one instead.
        setShowSoftInputOnFocus(false);
        // With no long press, and menus that refuse to be created, there is no selection, copy or
        // paste.
        setLongClickable(false);
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so no menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noMenu);
        setCustomInsertionActionModeCallback(noMenu);
    }

    public void setOnSecuKeyEventListener(OnSecuKeyEventListener onSecuKeyEventListener) {
        this.onSecuKeyEventListener = onSecuKeyEventListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // With no input connection, no input method can commit or delete text. Edits arrive only
        // through onKeyDown and the popup keyboard.
        return null;
    }

    @Override
    public boolean performClick() {
        // Calling super first keeps normal click handling, such as a registered OnClickListener,
        // before the keyboard appears.
        boolean handled = super.performClick();
        showKeyboard();
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Hides the keyboard whenever focus moves elsewhere.
        if (!focused) {
            hideKeyboard();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before detach so the popup does not stay on screen after the view leaves its
        // window.
        hideKeyboard();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        // Moves any caret or selection that is not at the end back to the end. The setSelection
        // call re-enters this method with both ends at the length, and the check then stops it.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back only closes the keyboard while it is showing. Both the down and up events are
        // consumed so the screen does not also handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardWindow != null && keyboardWindow.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboard();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // The hardware delete is reported with the popup keyboard's delete code, so listeners
            // see one code for both.
            deleteChar(Keyboard.KEYCODE_DELETE);
            return true;
        }
        int c = event.getUnicodeChar();
        if (c >= '0' && c <= '9') {
            inputChar(c);
            return true;
        }
        // A lower-case x is stored as an upper-case 'X' and reported with the code 'X'.
        if (c == 'X' || c == 'x') {
            inputChar('X');
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void inputChar(int code) {
        Editable text = getText();
        int before = text.length();
        text.append((char) code);
        // append can leave the length unchanged, for example when an InputFilter such as a length
        // limit rejects the character, and then nothing is reported.
        if (text.length() == before) {
            return;
        }
        // Keeps the caret after the new character.
        setSelection(text.length());
        if (onSecuKeyEventListener != null) {
            onSecuKeyEventListener.onKeyRelValue(code, (char) code);
        }
    }

    private void deleteChar(int code) {
        Editable text = getText();
        int start = text.length();
        // An empty field has nothing to delete, and nothing is reported.
        if (start == 0) {
            return;
        }
        text.delete(start - 1, start);
        if (onSecuKeyEventListener != null) {
            // start is the length before the deletion. Deleting from "123" removes '3' and reports
            // 3, while the removed character's index was 2.
            onSecuKeyEventListener.onDeleteClick(code, start);
        }
    }

    private void showKeyboard() {
        // Without a window token the view is not attached, and the popup cannot be shown.
        if (getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the system keyboard in case it was already open for this window.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        // Built on the first show and reused afterwards, together with its listener.
        if (keyboardWindow == null) {
            AutoKeyboardView keyboardView = (AutoKeyboardView) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_security_keyboard, null);
            keyboardView.setKeyboard(new Keyboard(getContext(), R.xml.security_keyboard_number));
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
                @Override
                public void onKey(int primaryCode, int[] keyCodes) {
                    if (primaryCode == Keyboard.KEYCODE_DELETE) {
                        deleteChar(primaryCode);
                    } else if (primaryCode > 0) {
                        inputChar(primaryCode);
                    }
                }

                @Override
                public void onPress(int primaryCode) {
                }

                @Override
                public void onRelease(int primaryCode) {
                }

                @Override
                public void onText(CharSequence text) {
                }

                @Override
                public void swipeLeft() {
                }

                @Override
                public void swipeRight() {
                }

                @Override
                public void swipeDown() {
                }

                @Override
                public void swipeUp() {
                }
            });
            keyboardWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!keyboardWindow.isShowing()) {
            // Shown at the bottom of the root view, full width, with its own height.
            keyboardWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void hideKeyboard() {
        // Does nothing if the keyboard was never built or is already hidden.
        if (keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
        }
    }

    public interface OnSecuKeyEventListener {
        void onDeleteClick(int keyCode, int selStart);

        void onKeyRelValue(int keyCode, char realChar);
    }
}
