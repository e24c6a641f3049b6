package br.com.tellevan.conferencia.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Prints each string to a paired Bluetooth device found by name; the result goes only into the
 * data Bundle, keyed "mensagem" and "proxNroImp".
 */
public class WBluetooth extends Thread {
	private BluetoothSocket mmSocket = null;
	private OutputStream mmOutStream = null;
	private InputStream mmInputStream = null;
	private String tag = "WBluetooth";
	private Message mensagem;
	private Handler handler;
	private Bundle data;
	private List<String> impressoes;
	private int proxNroImp;
	private Runnable all;
	private Runnable cancel;
	
	public WBluetooth(final List<String> impressoes, Activity activity, int proximoNro, String impressora) {
		super();

		all = new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(tag, "imprimindo");
					mmOutStream = mmSocket.getOutputStream();
					mmInputStream = mmSocket.getInputStream();
					for (String str : WBluetooth.this.impressoes) {
						mmOutStream.write(String.valueOf(str).getBytes());
						// The 1.5 s pause between writes gives the printer time to take each
						// block.
						Thread.sleep(1500);
					}
					Log.d(tag, "terminou");
					// On success proxNroImp goes back; on any error -1.
					sendMessage("OK", proxNroImp);
				} catch (IOException e1) {
					sendMessage("erro imprimir: "+e1.getMessage(),-1);
				} catch (InterruptedException e) {
					sendMessage("erro imprimir: "+e.getMessage(),-1);
				}
			}
		};	
		cancel = new Runnable() {
			@Override
			public void run() {
				Log.d(tag, "cancelando");
				finalizarSocket();
			}
		};
		// Handler is bound to the looper of the constructing thread, so cancel runs there, not in
		// run().
		handler = new Handler();
		this.impressoes = impressoes;
		this.proxNroImp = proximoNro;
		mensagem = new Message();
		data = new Bundle();
		mensagem.setData(data);
		data.putString("mensagem", "");
		
		BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mAdapter == null) {
			sendMessage("Não há suporte para bluetooth",-1);
		} else {
			// When Bluetooth is off, only the enable request starts; mmSocket stays null and run()
			// does nothing.
			if (!mAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivity(enableBtIntent);
			} else {// um bluetooth foi encontrado e está ligado
				Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
				BluetoothDevice bt = null;
				if (pairedDevices.size() > 0) {
					for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext();) {
						bt = iterator.next();
						// Needs an exact, case-sensitive name match; the first match wins.
						if (bt.getName().compareTo(impressora) == 0)
							break;
						bt = null;
					}
				}
				if (bt == null) {
					sendMessage("Dispositivo "+impressora+" não encontrado",-1);
				} else {
					BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bt.getAddress());
					BluetoothSocket socket = null;
					try {
						// Estou usando o método createRfcommSocket para que
						// o bluetooth ignore o UUID e o canal seja considerado
						// diretamente como canal 1
						Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
						// Channel 1 is fixed, so the device must listen on RFCOMM channel 1.
						socket = (BluetoothSocket) m.invoke(device, 1);
					} catch (Exception e) {
						sendMessage("Erro Bluetooth: "+e.getMessage(),-1);
					}
					mmSocket = socket;
				}
			}
		}
	}

	@Override
	public void destroy() {
		try {
			Log.d(tag, "finalizando");
			finalizarSocket();
		} catch (Exception e) {
		}
		// Thread.destroy() is unsupported and throws; interrupt() ends the pauses of printing.
		interrupt();
	}

	/**
	 * Fecha o socket
	 */
	public void finalizarSocket() {
		
		if(mmInputStream!=null){
			try {
				mmInputStream.close();
			} catch (Exception e) {
			}
			mmInputStream = null;	
		}
		
		if(mmOutStream!=null){
			try {
				mmOutStream.close();
			} catch (Exception e) {
			}
			mmOutStream = null;	
		}
		if(mmSocket!=null){
			try {
				mmSocket.close();
			} catch (Exception e) {
			}
			mmSocket = null;	
		}
	}

	/**
	 * Overwrites the previous message, so only the last status is kept.
	 */
	private void sendMessage(String msg, int proxNro) { 
		data.putString("mensagem", msg);
		data.putInt("proxNroImp", proxNro);
	}

	/**
	 * Realiza a impressão após conectar-se ao device
	 */
	private void imprimir() {
		if(mmSocket!=null){
			try {
				// Conectando ao dispositivo remoto através do
				// socket.connect
				// A partir desde ponto se o device bluetooth estiver
				// desligado
				// o socket gera uma exception;
				mmSocket.connect();
				// Printing starts 100 ms after connecting, on this thread, so the writes and their
				// pauses keep off the UI thread; the socket is always closed 45 s after connecting,
				// even if printing is still going.
				handler.postDelayed(cancel, 45000);
				Thread.sleep(100);
				all.run();
			} catch (IOException connectException) {
				finalizarSocket();
				sendMessage("Erro ao conectar dispositivo: "+connectException.getMessage(),-1);
			} catch (InterruptedException e) {
				sendMessage("erro imprimir: "+e.getMessage(),-1);
			}
		}

	}
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		imprimir();
	}
}
