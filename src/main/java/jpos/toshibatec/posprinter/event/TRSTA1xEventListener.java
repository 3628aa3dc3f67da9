/*
 * Filters queued printer events and, at the execute stage, delivers them to the application
 * through the EventCallbacks given at construction. changeEventState first unpacks the
 * EventQueueData by its kind code, then rejects unsupported kinds, DirectIO codes and status
 * values by returning 2. Stage 1 stops after this filter and returns 1 to signal that the event
 * may be fired. Stage 2 pauses and returns 4 while FreezeEvents is set; otherwise it fires the
 * event. For an ErrorEvent it also moves the State property between error, busy and idle, and on
 * the idle path sends a device I/O request.
 */
package jpos.toshibatec.posprinter.event;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.toshibatec.posprinter.device.IPOSPrinterDeviceManager;
import jpos.toshibatec.posprinter.device.POSPrinterDeviceFactory;
import jpos.toshibatec.posprinter.propdata.POSPrinterPropData;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TRSTA1xEventListener
		implements IJavaPOSEventListener, JposConst, POSPrinterConst, POSPrinterServiceConst {

	private static Log logger = LogFactory.getLog(TRSTA1xEventListener.class);
	/**
	 * Receiver of every fired event; destructor sets it to null, so changeEventState must not be
	 * called after destructor.
	 */
	private EventCallbacks eventCallbacks = null; /* eventCallbacks */
	private POSPrinterPropData propdata = null; /* Property data */
	private IPOSPrinterDeviceManager deviceMgr = null; /* DeviceMgrClass */

	/**
	 * The constructor
	 * 
	 * @param eventCallbacks
	 * @param discernment
	 */
	public TRSTA1xEventListener(EventCallbacks eventCallbacks, POSPrinterServiceDiscernment discernment) {
		this.eventCallbacks = eventCallbacks;
		this.propdata = POSPrinterPropData.getInstance(discernment);
		this.deviceMgr = POSPrinterDeviceFactory.getInstance(discernment);
	}

	/**
	 * destructor
	 */
	public void destructor() {
		this.eventCallbacks = null;
		this.propdata = null;
		this.deviceMgr = null;
	}

	/**
	 * Fire event
	 * 
	 * @param stage 1: condition check only, 2: execute
	 * @param arg   EventQueueData holding the event
	 */
	public int changeEventState(int stage, Object arg) {
		DataEvent dataEvent = null;
		DirectIOEvent directioEvent = null; /* DirectIOEvent */
		ErrorEvent errorEvent = null; /* ErrorEvent */
		OutputCompleteEvent completeEvent = null; /* OutputCompleteEvent */
		StatusUpdateEvent statusUpdateEvent = null; /* StatusUpdateEvent */
		int eventType = 0; /* Event type */
		String work = ""; /* work String */

		/* Type judging processing */
		eventType = ((EventQueueData) arg).getKind();

		// Kind codes are the powers of two 1, 2, 4, 8 and 16, and only the variable matching the
		// kind is set; the later switches read only that one variable.
		switch (eventType) {
		case 1: /* DataEvent */
			dataEvent = (DataEvent) ((EventQueueData) arg).getEvent();

			/* Log output */
			work = "  ! search no support event. DataEvent()";
			logger.warn(work);

			// DataEvent is never fired by this listener: it is logged as unsupported and reported
			// with the same code 2 used for a discarded event.
			return 2;

		case 2: /* DirectIOEvent */
			directioEvent = (DirectIOEvent) ((EventQueueData) arg).getEvent();
			break;

		case 4: /* ErrorEvent */
			errorEvent = (ErrorEvent) ((EventQueueData) arg).getEvent();
			break;

		case 8: /* OutputCompleteEvent */
			completeEvent = (OutputCompleteEvent) ((EventQueueData) arg).getEvent();
			break;

		case 16: /* StatusUpdateEvent */
			statusUpdateEvent = (StatusUpdateEvent) ((EventQueueData) arg).getEvent();
			break;

		// Unknown kind codes end here with 2 and, unlike the other rejections, write no log line.
		default:
			return 2;
		}// switch()

		/* Support event judging processing */
		switch (eventType) {
		case 2: /* DirectIOEvent */
			// Only event number 1 carrying data 4608 or 4612 passes; any other number or data
			// value is logged and dropped with 2.
			switch (directioEvent.getEventNumber()) {
			case 1:
				/* Judging data */
				switch (directioEvent.getData()) {
				case 4608:
				case 4612:
					break;

				default:
					/* Log output */
					work = "  ! search no support event. DirectIOEvent(" + directioEvent.getEventNumber() + ")"
							+ " - Data:" + directioEvent.getData();
					logger.warn(work);

					return 2;
				}// switch()
				break;

			default:
				/* Log output */
				work = "  ! search no support event. DirectIOEvent" + " - EventNumber:"
						+ directioEvent.getEventNumber();
				logger.warn(work);

				return 2;
			}// switch()
			break;

		case 16: /* StatusUpdateEvent */
			// Kinds 4 and 8 have no case in this switch, so every ErrorEvent and
			// OutputCompleteEvent passes the filter.
			switch (statusUpdateEvent.getStatus()) {
			case 11: /* Cover open */
			case 12: /* Cover ok */
			case 24: /* Receipt empty */
			case 25: /* Receipt near empty */
			case 26: /* Receipt paper ok */
			case 1001: /* Idle */
				break;

			// Power status values pass only when PowerNotify equals JPOS_PN_ENABLED; any other
			// value, including -1, drops them with 2 and no log line.
			case 2001: /* power online */
			case 2002: /* power off */
			case 2003: /* power offline */
			case 2004: /* power off/offline */
				/* power notify check */
				if (propdata.getPowerNotify() != JPOS_PN_ENABLED) {
					return 2;
				}
				break;

			default:
				/* Log output */
				work = "  ! search no support event. StatusUpdateEvent" + " - Status:" + statusUpdateEvent.getStatus();
				logger.warn(work);

				return 2;
			}// switch()
			break;
		}// switch()

		/**************/
		/* condition pass */
		/**************/
		if (stage == 1) {
			// The check stage ignores FreezeEvents, so an event can pass stage 1 and still be held
			// back in stage 2.
			return 1;
		}

		/**********/
		/* Execute */
		/**********/
		else if (stage == 2) {
			// While events are frozen nothing is fired, and 4 is returned after a 100 ms pause; an
			// interrupt during the sleep is ignored.
			if (propdata.getFreezeEvents() == true) {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
				return 4;
			}

			/* Event firing */
			switch (eventType) {
			case 2: /* DirectIOEvent */
				/* Log output */
				work = " <= DirectIOEvent(" + directioEvent.getEventNumber() + ", " + directioEvent.getData()
						+ ") fire";
				logger.info(work);

				/* Event firing */
				try {
					// An exception thrown by the application's handler is logged and swallowed, so
					// the method still returns 2.
					eventCallbacks.fireDirectIOEvent(directioEvent);
					/* Log output */
					work = " => DirectIOEvent(" + directioEvent.getEventNumber() + ", " + directioEvent.getData()
							+ ") back";
					logger.info(work);
				} catch (Exception eEvent) {
					/* Log output */
					work = "!=> DirectIOEvent(" + directioEvent.getEventNumber() + ", " + directioEvent.getData()
							+ ") Exception:" + eEvent.getClass().toString() + " - " + eEvent.getMessage();
					logger.error(work);
				}
				break;

			case 4: /* ErrorEvent */
				/* Set the State change */
				propdata.setState(JPOS_S_ERROR);

				/* Log output */
				work = errorEvent.getErrorCode() + ", " + errorEvent.getErrorCodeExtended() + ", "
						+ errorEvent.getErrorLocus() + ", " + errorEvent.getErrorResponse();
				logger.info(" <= ErrorEvent(" + work + ") fire");

				try {
					// State was set to error before this call, so the application sees
					// JPOS_S_ERROR while it handles the event.
					eventCallbacks.fireErrorEvent(errorEvent);

					/* Log output */
					work = errorEvent.getErrorCode() + ", " + errorEvent.getErrorCodeExtended() + ", "
							+ errorEvent.getErrorLocus() + ", " + errorEvent.getErrorResponse();
					logger.info(" => ErrorEvent(" + work + ") back");
				} catch (Exception eEvent) {
					// A handler that throws is treated as having chosen clear, so the code below
					// takes the idle path.
					errorEvent.setErrorResponse(JPOS_ER_CLEAR);

					/* Log output */
					work = errorEvent.getErrorCode() + ", " + errorEvent.getErrorCodeExtended() + ", "
							+ errorEvent.getErrorLocus() + ", " + errorEvent.getErrorResponse();
					logger.error("!=> ErrorEvent(" + work + ") Exception:" + eEvent.getClass().toString() + " - "
							+ eEvent.getMessage());
				}

				// Retry leaves the service busy. Any other response, including the clear forced
				// above, returns it to idle and sends device I/O request 17; a failure of that
				// request is ignored.
				if (errorEvent.getErrorResponse() == JPOS_ER_RETRY) {
					logger.info("    Error Retry.");

					/* Set the State change */
					propdata.setState(JPOS_S_BUSY);

				} else {

					logger.info("    Error Clear.");

					/* Set the State change */
					propdata.setState(JPOS_S_IDLE);

					/* Device I/O control request 17 */
					try {
						deviceMgr.deviceIOCtrl(17, null);
					} catch (Exception ex) {
					}
				}
				break;

			case 8: /* OutputCompleteEvent */
				/* Log output */
				logger.info(" <= OutputCompleteEvent(" + completeEvent.getOutputID() + ") fire");
				try {
					eventCallbacks.fireOutputCompleteEvent(completeEvent);

					/* Log output */
					logger.info(" => OutputCompleteEvent(" + completeEvent.getOutputID() + ") back");
				} catch (Exception eEvent) {
					/* Log output */
					logger.error("!=> OutputCompleteEvent(" + completeEvent.getOutputID() + ") Exception:"
							+ eEvent.getClass().toString() + " - " + eEvent.getMessage());
				}
				break;

			case 16: /* StatusUpdateEvent */
				/* Log output */
				logger.info(" <= StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ") fire");
				try {
					eventCallbacks.fireStatusUpdateEvent(statusUpdateEvent);

					/* Log output */
					logger.info(" => StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ") back");
				} catch (Exception eEvent) {
					/* Log output */
					logger.error("!=> StatusUpdateEvent(" + statusUpdateEvent.getStatus() + ") Exception:"
							+ eEvent.getClass().toString() + " - " + eEvent.getMessage());
				}
				break;
			}// switch()

			// 2 is returned after firing, whether or not the handler threw.
			return 2;

		}// Execute

		// Reached only when stage is neither 1 nor 2, after the event has already passed the
		// filter.
		return -1;
	}// changeEventState()
}
