package br.com.tellevan.conferencia;

import android.content.Context;

/**
 * Shows a message to the user as a long android.widget.Toast.
 */
public class Toast {

	private Context context;

	public Toast(Context context) {
		this.context = context;
	}

	public void toastAlert(String mensagem) {
		android.widget.Toast.makeText(context, mensagem, android.widget.Toast.LENGTH_LONG).show();
	}
}
