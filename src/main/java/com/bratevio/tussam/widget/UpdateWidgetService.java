/*
 * Receives the widget's button broadcasts and turns each action into RemoteViews updates pushed
 * through MyWidget: opening the stop picker, refreshing, paging through estimates, opening the
 * app, and switching between nearby and favourite stops. onReceive stores the context and widget
 * id in fields before dispatching, and the helpers read those fields, so it must run first. A
 * refresh picks a stop, shows a loading text, resets the estimate index to 0 and starts a
 * download. The download's callback stores a filtered list in AppTUSSAMApplication's map, keyed by
 * widget id, and posts to a Handler that paints it. Paging reads and writes the single estimate
 * index kept by AppTUSSAMApplication and repaints from the cached list.
 */
package com.bratevio.tussam.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bratevio.tussam.AppTUSSAMApplication;
import com.bratevio.tussam.MainActivity;
import com.bratevio.tussam.R;
import com.bratevio.tussam.ent.Estimacion;
import com.bratevio.tussam.ent.Linea;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.utils.TUSSAMUtils;
import com.bratevio.tussam.ws.infotus.EstimacionesREST;

import java.util.ArrayList;
import java.util.Objects;

public class UpdateWidgetService extends BroadcastReceiver {

	private ArrayList<Estimacion> arrayEstimaciones;
	/**
	 * Stop chosen by the last actionActualizarWidget call, or null when neither mode gave one.
	 */
	private Parada parada;
	private int widgetId;
	/**
	 * Overwritten on every onReceive call, so the handlers and pintarPulsarActualizar act on the
	 * context of the latest broadcast.
	 */
	private Context context;

	/**
	 * Handler() binds to the looper of the thread that builds this receiver. arg1 carries the
	 * widget id, and after a failed download that widget gets the noestimaciones text.
	 */
	private Handler handlerError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int widgetId = msg.arg1;
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.custom_widget_layout);

			remoteViews.setTextViewText(R.id.destino, context.getResources()
					.getString(R.string.noestimaciones));
			MyWidget.pushWidgetUpdateCargando(context, remoteViews, widgetId);
		}
	};

	/**
	 * Reached only after descargarEstimaciones has put this widget's list into the map, so the
	 * lookup finds an entry. An empty list, for example one where no favourite filter matched,
	 * shows sinEstimaciones instead of being painted.
	 */
	private Handler handlerEstimaciones = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int widgetId = msg.arg1;
			if (Objects.requireNonNull(AppTUSSAMApplication.getMatrizEstimaciones().get(widgetId))
					.size() > 0) {
				pintarEstimacion(context, widgetId);

			} else {

				RemoteViews remoteViews = new RemoteViews(
						context.getPackageName(), R.layout.custom_widget_layout);

				remoteViews.setTextViewText(R.id.destino, context
						.getResources().getString(R.string.sinEstimaciones));
				MyWidget.pushWidgetUpdateCargando(context, remoteViews,
						widgetId);
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action;
			this.context = context;
			action = intent.getAction();
			// A broadcast without extras or without an action throws here or just below and ends
			// in the catch, leaving the widget as it was; an action that matches no branch does
			// nothing.
			widgetId = Objects.requireNonNull(intent.getExtras()).getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

			if (Objects.requireNonNull(action).equals("com.bratevio.tussam.action.cambio")) {
				actionCambioParadaWidget(widgetId);

			} else if (action.equals("com.bratevio.tussam.action.actualizar")) {
				actionActualizarWidget(widgetId);
			} else if (action.equals("com.bratevio.tussam.action.izquierda")) {
				actionEstimacionAnterior(context, widgetId);
			} else if (action.equals("com.bratevio.tussam.action.derecha")) {
				actionEstimacionSiguiente(context, widgetId);
			} else if (action.equals("com.bratevio.tussam.action.abrir")) {
				actionAbrirAplicacion();
			} else if (action.equals("com.bratevio.tussam.action.cercanas")) {
				actualizarParadaCercana(context);
			} else if (action.equals("com.bratevio.tussam.action.favoritas")) {
				actualizarParadaFavorita(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionCambioParadaWidget(int widgetId) {

		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the popup
		// reads the widget id from the extra.
		Intent intent = new Intent(context.getApplicationContext(), WidgetPopUp.class);
		intent.setAction("com.bratevio.tussam.action.cambio");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		context.getApplicationContext().startActivity(intent);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);
		MyWidget.pushWidgetUpdate(context, remoteViews, widgetId, false, true);
	}

	public void actionActualizarWidget(int widgetId) {

		// Favourite mode uses the stop saved for this widget, and nearby mode uses the
		// nodosCercanos entry at the shared nearby index. An index past the list end throws, and
		// onReceive catches it.
		if (MyWidget.isShowingParadasFavoritas) {
			parada = MyWidget.getParadaWidget(context, widgetId);
		} else {
			if (MyWidget.nodosCercanos != null && MyWidget.nodosCercanos.size() > 0) {
				parada = MyWidget.nodosCercanos.get(AppTUSSAMApplication.getIndiceParadaCercana());
			} else {
				parada = null;
			}
		}
		// Starts from the no-stop layout, with the prompt text shown and the arrows, line icon,
		// estimate and destination hidden; the stop branch below then overrides what applies.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.custom_widget_layout);
		remoteViews.setTextViewText(R.id.nombre_parada, context.getResources().getString(R.string.seleccioneParada));
		remoteViews.setViewVisibility(R.id.flecha_izq, View.GONE);
		remoteViews.setViewVisibility(R.id.flecha_der, View.GONE);
		remoteViews.setViewVisibility(R.id.icono, View.GONE);
		remoteViews.setViewVisibility(R.id.estimacion, View.GONE);
		remoteViews.setViewVisibility(R.id.destino, View.GONE);

		if (parada != null) {

			// The full name is used when the short name is empty: stop 123 shows "123 - " plus
			// getNombre(), otherwise "123 - " plus getSoloNombre().
			if (parada.getSoloNombre().equals("")) {
				remoteViews.setTextViewText(R.id.nombre_parada, parada.getId_parada() + " - " + parada.getNombre());
			} else {
				remoteViews.setTextViewText(R.id.nombre_parada, parada.getId_parada() + " - " + parada.getSoloNombre());
			}

			remoteViews.setViewVisibility(R.id.estimacion, View.GONE);
			remoteViews.setViewVisibility(R.id.destino, View.VISIBLE);
			remoteViews.setTextViewText(R.id.destino, context.
					getResources().getString(R.string.cargando));
			MyWidget.pushWidgetUpdateCargando(context, remoteViews, widgetId);

			// The index goes back to 0 before the download, so paging starts at the first estimate
			// of the new list.
			AppTUSSAMApplication.setIndiceEstimacion(0);
			descargarEstimaciones(context, parada, widgetId);
		} else {
			MyWidget.pushWidgetUpdate(context, remoteViews, widgetId, true, false);
		}

	}

	public void actionEstimacionAnterior(Context context, int widgetId) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.custom_widget_layout);
		MyWidget.pushWidgetUpdate(context, remoteViews, widgetId, false, false);

		int indice = AppTUSSAMApplication.getIndiceEstimacion();
		// Decrements but never below 0: at index 0 it stays 0, and pintarEstimacion hides the left
		// arrow.
		if (indice > 0)
			AppTUSSAMApplication.setIndiceEstimacion(--indice);

		pintarEstimacion(context, widgetId);
	}

	public void actionEstimacionSiguiente(Context context, int widgetId) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.custom_widget_layout);
		MyWidget.pushWidgetUpdate(context, remoteViews, widgetId, false, false);

		// requireNonNull below throws when this widget has no cached list, and onReceive catches
		// it.
		ArrayList<Estimacion> arrayPrevio =
				AppTUSSAMApplication.getMatrizEstimaciones().get(widgetId);

		int indice = AppTUSSAMApplication.getIndiceEstimacion();

		// Moves right only while a next entry exists: with 3 estimates, index 1 becomes 2 and
		// index 2 stays 2.
		if (indice < Objects.requireNonNull(arrayPrevio).size() - 1) {
			AppTUSSAMApplication.setIndiceEstimacion(++indice);
		}

		pintarEstimacion(context, widgetId);
	}

	public void actionAbrirAplicacion() {
		// Uses the context and widgetId fields set by onReceive; FLAG_ACTIVITY_NEW_TASK is needed
		// to start an activity from a receiver context.
		Intent launchIntent = new Intent(context, MainActivity.class);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(launchIntent);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);
		MyWidget.pushWidgetUpdate(context, remoteViews, widgetId, false, false);
	}

	public void descargarEstimaciones(Context context, final Parada parada,
									  final int widgetId) {

		EstimacionesREST.getEstimaciones(context,null, parada.getId_parada(),
				new EstimacionesREST.OnGetParadaEstimacionesCallback() {
					@Override
					public void onGetParadaEstimaciones(Parada paradaConEstimaciones) {

						// The old list is dropped first, so a lookup made between this line and
						// the put finds no entry.
						AppTUSSAMApplication.getMatrizEstimaciones().remove(widgetId);
						ArrayList<Estimacion> estimaciones = paradaConEstimaciones.getEstimaciones();

						ArrayList<Estimacion> est = new ArrayList<>();

						if (!MyWidget.isShowingParadasFavoritas) {
							est.addAll(estimaciones);
						} else {
							// Favourite stops only show the lines selected in their filters
							for (Estimacion estimacion : estimaciones) {
								// Keeps an estimate when its line's macro matches any filter. The
								// break adds it only once even when several filters match, so two
								// filters with the same macro still give one entry.
								for (Linea linea : parada.getFiltros()) {
									if (linea.getMacro() == estimacion.getLinea().getMacro()) {
										est.add(estimacion);
										break;
									}
								}
							}
						}
						AppTUSSAMApplication.getMatrizEstimaciones().put(widgetId, est);

						// The widget id travels in arg1 because one handler serves every widget,
						// and messages for several widgets can be queued at once.
						Message msg = new Message();
						msg.arg1 = widgetId;
						handlerEstimaciones.sendMessage(msg);
					}

					@Override
					public void onLoggedOut() {
					}

					@Override
					public void onGetParadaEstimacionesErrorConexion() {
						// A connection failure and a server error both end in the same
						// noestimaciones text.
						Message msg = new Message();
						msg.arg1 = widgetId;
						handlerError.sendMessage(msg);
					}

					@Override
					public void onGetParadaEstimacionesError(String error) {
						Message msg = new Message();
						msg.arg1 = widgetId;
						handlerError.sendMessage(msg);
					}
				});
	}

	private void actualizarParadaCercana(Context context) {

		// The mode flag is set first because actionActualizarWidget, called last, reads it to
		// choose between the nearby list and the saved favourite.
		MyWidget.isShowingParadasFavoritas = false;

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);
		// Highlights the active tab in amarillo_tussam and greys the other.
		remoteViews.setInt(R.id.favoritasButton, "setBackgroundColor", Color.GRAY);
		remoteViews.setInt(R.id.cercanasButton, "setBackgroundColor",
				ContextCompat.getColor(context, R.color.amarillo_tussam));
		MyWidget.pushWidgetUpdate(context, remoteViews, widgetId, true, false);

		// Shows the nearby stop at the shared index, or the no-nearby-stops text when the list is
		// null or empty.
		if (MyWidget.nodosCercanos != null && MyWidget.nodosCercanos.size() > 0) {
			pintarParadaCercana(MyWidget.nodosCercanos.get(AppTUSSAMApplication.getIndiceParadaCercana()), context);
		} else {
			pintarParadaCercana(null, context);
		}

		actionActualizarWidget(widgetId);
	}

	private void actualizarParadaFavorita(Context context) {
		MyWidget.isShowingParadasFavoritas = true;

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);
		remoteViews.setInt(R.id.cercanasButton, "setBackgroundColor", Color.GRAY);
		remoteViews.setInt(R.id.favoritasButton, "setBackgroundColor",
				ContextCompat.getColor(context, R.color.amarillo_tussam));
		MyWidget.pushWidgetUpdate(context, remoteViews, widgetId, true, false);

		// Repaints whatever estimates are still cached for this widget before the refresh below
		// replaces them.
		pintarEstimacion(context, widgetId);

		Parada parada = MyWidget.getParadaWidget(context, widgetId);
		pintarParadaFavorita(parada, context);

		actionActualizarWidget(widgetId);
	}

	/**
	 * Paints the estimate at the shared index from this widget's cached list, and with no list
	 * shows the press-to-update prompt. An index past the list end or a colour that
	 * Color.parseColor rejects throws, and the catch falls back to the same prompt.
	 */
	private void pintarEstimacion(Context context, int widgetId) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.custom_widget_layout);

		try {

			ArrayList<Estimacion> arrayPrevio =
					AppTUSSAMApplication.getMatrizEstimaciones().get(widgetId);


			if (arrayPrevio == null) {
				pintarPulsarActualizar(remoteViews);
			} else {

				Estimacion estimacion = Objects.requireNonNull(arrayPrevio).get(AppTUSSAMApplication.getIndiceEstimacion());
				// Arrows follow the position: with 3 estimates, index 0 hides the left arrow,
				// index 1 shows both and index 2 hides the right one.
				if (AppTUSSAMApplication.getIndiceEstimacion() == 0) {
					remoteViews.setViewVisibility(R.id.flecha_izq, View.GONE);
				} else {
					remoteViews.setViewVisibility(R.id.flecha_izq, View.VISIBLE);
				}
				if (AppTUSSAMApplication.getIndiceEstimacion() >= arrayPrevio.size() - 1) {
					remoteViews.setViewVisibility(R.id.flecha_der, View.GONE);
				} else {
					remoteViews.setViewVisibility(R.id.flecha_der, View.VISIBLE);
				}
				String nombre = estimacion.getLinea().getLabel();

				remoteViews.setViewVisibility(R.id.icono, View.VISIBLE);
				remoteViews.setTextViewText(R.id.icono, nombre);
				remoteViews.setInt(R.id.icono, "setBackgroundColor", Color.parseColor(estimacion.getLinea().getColor()));

				// -1 means no estimate; lower values encode "more than N minutes"
				if (estimacion.getMinutos() == -1) {
					remoteViews.setTextViewText(R.id.estimacion, context.
							getResources().getString(R.string.sinEstimaciones));
					remoteViews.setTextViewText(R.id.destino, "");
				} else if (estimacion.getMinutos() < -1) {
					// Values below -1 are shown negated, so -20 gives the masDe text followed by
					// "20 min.".
					remoteViews.setTextViewText(R.id.estimacion, context.
							getResources().getString(R.string.masDe) + " " + (-estimacion
							.getMinutos()) + " min.");
					remoteViews.setTextViewText(R.id.destino, "");

				} else {
					// For example, 4 minutes at 350 metres gives "4 min (350m)"; the destination
					// is converted from its JSON form by TUSSAMUtils.
					remoteViews.setTextViewText(R.id.estimacion, (estimacion
							.getMinutos() + " min (" + estimacion.getMetros() + "m)"));
					remoteViews.setTextViewText(R.id.destino,
							TUSSAMUtils.getTextoFromJSONFormato(estimacion.getDestino()));
				}
				remoteViews.setViewVisibility(R.id.estimacion, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.destino, View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			pintarPulsarActualizar(remoteViews);
		}
		// Pushed whichever branch ran, including the fallback in the catch.
		MyWidget.pushWidgetUpdateCargando(context, remoteViews, widgetId);
	}

	/**
	 * Reads the context field, so it depends on onReceive having set it.
	 */
	private void pintarPulsarActualizar(RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.flecha_izq, View.GONE);
		remoteViews.setViewVisibility(R.id.flecha_der, View.GONE);
		remoteViews.setViewVisibility(R.id.icono, View.GONE);
		remoteViews.setViewVisibility(R.id.estimacion, View.GONE);
		remoteViews.setViewVisibility(R.id.destino, View.VISIBLE);
		remoteViews.setTextViewText(R.id.destino, context.getResources().getString(R.string
				.actualizarWidget));
	}

	private void pintarParadaCercana(Parada paradaCercana, Context context) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);
		if (paradaCercana != null) {
			remoteView.setViewVisibility(R.id.flecha_izq, View.GONE);
			remoteView.setViewVisibility(R.id.flecha_der, View.GONE);
			remoteView.setViewVisibility(R.id.icono, View.GONE);
			remoteView.setViewVisibility(R.id.estimacion, View.VISIBLE);
			remoteView.setViewVisibility(R.id.destino, View.VISIBLE);
			// The cast truncates the distance, so 123.9 is shown as "123 m".
			remoteView.setTextViewText(R.id.destino, (int) paradaCercana.getDistancia() + " m");
			remoteView.setTextViewText(R.id.estimacion, paradaCercana.getSoloNombre());
		} else {
			remoteView.setViewVisibility(R.id.destino, View.VISIBLE);
			remoteView.setTextViewText(R.id.destino, context.getResources().getString(R.string.sin_paradas_cercanas));
		}
		MyWidget.pushWidgetUpdate(context, remoteView, widgetId, false, false);
	}

	private void pintarParadaFavorita(Parada paradaFavorita, Context context) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);
		// With a null stop, the untouched layout is still pushed.
		if (paradaFavorita != null) {
			remoteView.setViewVisibility(R.id.flecha_izq, View.GONE);
			remoteView.setViewVisibility(R.id.flecha_der, View.GONE);
			remoteView.setViewVisibility(R.id.icono, View.GONE);
			remoteView.setViewVisibility(R.id.estimacion, View.VISIBLE);
			remoteView.setViewVisibility(R.id.destino, View.VISIBLE);
			remoteView.setTextViewText(R.id.estimacion, paradaFavorita.getSoloNombre());
		}
		MyWidget.pushWidgetUpdate(context, remoteView, widgetId, false, false);
	}
}
