package br.com.tellevan.conferencia.async;

import android.os.AsyncTask;
import android.os.Build;

/**
 * Classe para executar as AsyncTasks. A partir do Honeycomb a tarefa é executada no
 * THREAD_POOL_EXECUTOR, e não de forma serial.
 */
public abstract class AsyncTaskFixed<T, V, Q> extends AsyncTask<T, V, Q> {
	/**
	 * Before Honeycomb, execute() already ran tasks in parallel; from Honeycomb on it runs them
	 * one at a time, so the thread pool is picked there to keep tasks from queuing behind each
	 * other.
	 */
	public void executarTarefa(T... params) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	    else
	    	execute(params);
    }
}
