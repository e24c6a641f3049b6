/*
 * Builds a text-input dialog from the dialog_input layout and reports the outcome through
 * Listener. Ok reads the EditText at click time and passes its text to onInputDialogConfirmado.
 * Cancelar and a back-key cancel both call onInputDialogCancelado. The constructor only prepares
 * the builder, and show() displays it.
 */
package br.com.tellevan.conferencia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;

public class InputDialog {

	private Context ctx;
	private AlertDialog.Builder dialog;
	private final View finalView;

	public InputDialog(Context context, final Listener listener, String titulo, String descricao) {
		ctx = context;
		// The inflated view is kept so the Ok handler can find the input field in it; descricao
		// goes into the layout's own text, while titulo becomes the dialog title.
		finalView = (LayoutInflater.from(context)).inflate(R.layout.dialog_input, null);
        ((TextView) finalView.findViewById(R.id.dialog_input_txvTitulo)).setText(descricao);
        // Below Lollipop (API 21) the builder stays null, so show() throws NullPointerException there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(ctx)
                    .setView(finalView)
                    .setTitle(titulo)
                    .setCancelable(true)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String entrada = ((EditText) finalView.findViewById(R.id.dialog_input_edv1)).getText().toString();
                            listener.onInputDialogConfirmado(entrada);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listener.onInputDialogCancelado();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            listener.onInputDialogCancelado();
                        }
                    });
        }
	}
	
	public void show(){
		dialog.show();
	}
	
    /**
     * Callbacks are invoked from the dialog's button and cancel listeners on the UI thread.
     */
    public interface Listener {
        void onInputDialogCancelado();

        void onInputDialogConfirmado(String resultado);
    }
}
