package com.bratarex.library.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Builds the app's standard dialogs. A button whose text is null or empty is left out. The int
 * "key" given to a create method comes back in the listener callbacks, so one listener can serve
 * several dialogs. The warning dialogs are shown at once; progress dialogs are returned for the
 * caller to show.
 */
public class DialogFactory {

    /** Button callbacks of a warning dialog: OK (positive), middle (neutral) and cancel (negative or dismissed). */
    public interface WarningDialogListener {
        void onWarningDialogOK(int key);

        void onWarningDialogMiddle(int key);

        void onWarningDialogCancel(int key);
    }

    /** Callbacks of an input dialog; OK hands over the entered text. */
    public interface InputDialogListener {
        void onInputDialogOK(int id, String content);

        void onInputDialogCancel(int id);
    }

    /** OK/cancel warning dialog, cancelable, shown at once. */
    public static Dialog createWarningDialog(Context context, int iconId, String title, String message,
                                             String okText, String cancelText, int key,
                                             WarningDialogListener listener) {
        return build(context, iconId, title, message, okText, cancelText, null, key, listener, true);
    }

    /** Warning dialog with an optional middle button, shown at once. */
    public static Dialog createWarningDialog(Context context, int iconId, String title, String message,
                                             String okText, String cancelText, String middleText, int key,
                                             WarningDialogListener listener, boolean cancelable) {
        return build(context, iconId, title, message, okText, cancelText, middleText, key, listener, cancelable);
    }

    /** Warning dialog with an optional middle button, cancelable, shown at once. */
    public static Dialog createWarningDialog(Context context, int iconId, String title, String message,
                                             String okText, String cancelText, String middleText, int key,
                                             WarningDialogListener listener) {
        return build(context, iconId, title, message, okText, cancelText, middleText, key, listener, true);
    }

    /** Like createWarningDialog, but neither Back nor a touch outside closes it. */
    public static Dialog createWarningDialogCantCancel(Context context, int iconId, String title, String message,
                                                       String okText, String cancelText, String middleText, final int key,
                                                       final WarningDialogListener listener, boolean cancelOnTouchOutside) {
        Dialog dialog = build(context, iconId, title, message, okText, cancelText, middleText, key, listener, false);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onWarningDialogCancel(key);
                    }
                }
            });
        }
        return dialog;
    }

    /** Yes/no question with the given button texts (an empty text leaves that button out). */
    public static Dialog createYesNoWarningDialog(Context context, int iconId, String title, String message,
                                                  String yesText, String noText, int key,
                                                  WarningDialogListener listener) {
        return build(context, iconId, title, message, yesText, noText, null, key, listener, true);
    }

    /** Yes/no question with the system's OK and Cancel texts. */
    public static Dialog createYesNoWarningDialog(Context context, int iconId, String title, String message,
                                                  int key, WarningDialogListener listener) {
        if (context == null) {
            return null;
        }
        return build(context, iconId, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), null, key, listener, true);
    }

    /**
     * Asks whether to send a file: shows its icon, name, size and modification time, with
     * OK (the given text) and Cancel. Shown at once.
     */
    public static Dialog createFileDialog(Context context, final int key, String okText, int iconRes,
                                          String fileName, String fileSize, long lastModified,
                                          final WarningDialogListener listener) {
        if (!canShow(context)) {
            return null;
        }
        String info = fileSize + "\n" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm",
                java.util.Locale.getDefault()).format(new java.util.Date(lastModified));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(fileName).setMessage(info);
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setPositiveButton(TextUtils.isEmpty(okText) ? context.getString(android.R.string.ok) : okText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onWarningDialogOK(key);
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onWarningDialogCancel(key);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onWarningDialogCancel(key);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** A one-line text input dialog with OK and Cancel; returned for the caller to show. */
    public static Dialog createInputDialog(Context context, final int id, String title, String hint,
                                           String okText, final InputDialogListener listener) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        if (hint != null) {
            input.setHint(hint);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(input);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(TextUtils.isEmpty(okText) ? context.getString(android.R.string.ok) : okText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onInputDialogOK(id, input.getText().toString());
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        });
        return builder.create();
    }

    /** Spinner progress dialog without a title; not shown yet. */
    public static ProgressDialog createIndeterminateProgressDialog(Context context, String message,
                                                                   boolean indeterminate, boolean cancelable,
                                                                   DialogInterface.OnCancelListener listener) {
        return createIndeterminateProgressDialog(context, null, message, indeterminate, cancelable, listener);
    }

    /** Spinner progress dialog; not shown yet. */
    public static ProgressDialog createIndeterminateProgressDialog(Context context, String title, String message,
                                                                   boolean indeterminate, boolean cancelable,
                                                                   DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static Dialog build(Context context, int iconId, String title, String message, String okText,
                                String cancelText, String middleText, final int key,
                                final WarningDialogListener listener, boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onWarningDialogOK(key);
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    listener.onWarningDialogMiddle(key);
                } else {
                    listener.onWarningDialogCancel(key);
                }
            }
        };
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, click);
        }
        if (!TextUtils.isEmpty(middleText)) {
            builder.setNeutralButton(middleText, click);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, click);
        }
        builder.setCancelable(cancelable);
        if (cancelable) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onWarningDialogCancel(key);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
