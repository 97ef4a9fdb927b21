/*
 * Maps report states and report types to Android string resources so that views can show readable
 * labels, and formats shipment numbers into TextViews. A static initializer fills one
 * bidirectional enum-keyed map per report category, merges the three road maps into roadStates,
 * and links five non-road report types to their maps in typeToMap. getMap picks between roadStates
 * and typeToMap, and getReportStateAsString turns the chosen resource id into text through the
 * Context. Type and due-to labels come from string arrays indexed by enum ordinal.
 * displayShipmentNumber picks one of two shipment id formats by the text's length, resolves road
 * branch codes through a BranchCodeResolver, and stores the shown text in the static shipment
 * field.
 */
package net.draberix.de.pod.util;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.google.common.collect.BiMap;
import com.google.common.collect.EnumHashBiMap;

import java.util.Map;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;
import net.draberix.hellas.ShipmentId;

/**
 * Utility functions related to the views.
 */
public class ViewUtils {

    // lookup for report type states => resource for their label
    public static BiMap<Report.State, Integer> roadStatesDelivered = EnumHashBiMap.create(Report.State.class);
    
    /**
     * Unlike roadStatesDelivered, this field and the ones below are assigned in the static block;
     * roadStatesDelivered is built by its own initializer, which runs first because it comes
     * earlier in the class, so the block can put into it directly.
     */
    public static BiMap<Report.State, Integer> roadStatesNotDelivered;
    public static BiMap<Report.State, Integer> roadStatesRefused;
    
    public static BiMap<Report.State, Integer> pickupStates;
    public static BiMap<Report.State, Integer> deliveryStates;
    public static BiMap<Report.State, Integer> arrivalStates;
	public static BiMap<Report.State, Integer> departureStates;
    public static BiMap<Report.State, Integer> clearanceStates;
    
    // superset of road states
	public static BiMap<Report.State, Integer> roadStates;
    // lookup for report type => corresponding lookup for its states
    static BiMap<Report.Type, Map<Report.State, Integer>> typeToMap;

    /**
     * Mutable static state: displayShipmentNumber overwrites it on each call with whatever text it
     * put into the view, so it holds the last shipment displayed anywhere.
     */
    public static String shipment;
    
    // initialize
    static {
    	// Each of these maps is a BiMap, so besides unique keys every resource id must also be
    	// unique within one map; putting an id already bound to a different state throws
    	// IllegalArgumentException.
    	roadStatesDelivered.put(Report.State.B01, R.string.road_states_key_B01);
    	roadStatesDelivered.put(Report.State.B02, R.string.road_states_key_B02);
    	roadStatesDelivered.put(Report.State.B03, R.string.road_states_key_B03);
    	roadStatesDelivered.put(Report.State.B06, R.string.road_states_key_B06);
    	roadStatesDelivered.put(Report.State.B31, R.string.road_states_key_B31);
    	roadStatesDelivered.put(Report.State.B32, R.string.road_states_key_B32);
    	roadStatesDelivered.put(Report.State.B70, R.string.road_states_key_B70);

    	
    	roadStatesNotDelivered = EnumHashBiMap.create(Report.State.class);
    	roadStatesNotDelivered.put(Report.State.B53, R.string.road_states_key_B53);
    	roadStatesNotDelivered.put(Report.State.B54, R.string.road_states_key_B54);
    	roadStatesNotDelivered.put(Report.State.B55, R.string.road_states_key_B55);
    	
    	roadStatesRefused = EnumHashBiMap.create(Report.State.class);
    	// B06 also appears in roadStatesDelivered with the same resource id, so merging both into
    	// roadStates below keeps a single entry instead of conflicting.
    	roadStatesRefused.put(Report.State.B06, R.string.road_states_key_B06);
    	roadStatesRefused.put(Report.State.B62, R.string.road_states_key_B62);
    	roadStatesRefused.put(Report.State.B63, R.string.road_states_key_B63);
    	roadStatesRefused.put(Report.State.B65, R.string.road_states_key_B65);
    	roadStatesRefused.put(Report.State.B66, R.string.road_states_key_B66);
    	roadStatesRefused.put(Report.State.B67, R.string.road_states_key_B67);
    	roadStatesRefused.put(Report.State.B68, R.string.road_states_key_B68);
    	
    	// Pickup, delivery, arrival and departure share the CLEAN, WITH_SHORTAGE and WITH_DAMAGE
    	// states but bind them to different resource ids, so the same state reads differently
    	// depending on the report type.
    	pickupStates = EnumHashBiMap.create(Report.State.class);
    	pickupStates.put(Report.State.CLEAN, R.string.pickup_state_1);
    	pickupStates.put(Report.State.WITH_SHORTAGE, R.string.pickup_state_2);
    	pickupStates.put(Report.State.WITH_DAMAGE, R.string.pickup_state_3);
    	pickupStates.put(Report.State.UNABLE_TO_PICKUP, R.string.pickup_state_4);

        deliveryStates = EnumHashBiMap.create(Report.State.class);
    	deliveryStates.put(Report.State.CLEAN, R.string.delivery_state_1);
    	deliveryStates.put(Report.State.WITH_SHORTAGE, R.string.delivery_state_2);
    	deliveryStates.put(Report.State.WITH_DAMAGE, R.string.delivery_state_3);
    	deliveryStates.put(Report.State.UNABLE_TO_DELIVER, R.string.delivery_state_4);

        arrivalStates = EnumHashBiMap.create(Report.State.class);
    	arrivalStates.put(Report.State.CLEAN, R.string.arrival_state_1);
    	arrivalStates.put(Report.State.WITH_SHORTAGE, R.string.arrival_state_2);
    	arrivalStates.put(Report.State.WITH_DAMAGE, R.string.arrival_state_3);
    	arrivalStates.put(Report.State.UNABLE_TO_DELIVER, R.string.arrival_state_4);
        // Arrival and departure add per-leg states on top of the four shared states, seven entries
        // each.
        arrivalStates.put(Report.State.ATA_LEG1, R.string.arrival_state_5);
        arrivalStates.put(Report.State.ATA_LEG2, R.string.arrival_state_6);
        arrivalStates.put(Report.State.ATA_LEG3, R.string.arrival_state_7);

		departureStates = EnumHashBiMap.create(Report.State.class);
		departureStates.put(Report.State.CLEAN, R.string.departure_state_1);
		departureStates.put(Report.State.WITH_SHORTAGE, R.string.departure_state_2);
		departureStates.put(Report.State.WITH_DAMAGE, R.string.departure_state_3);
		departureStates.put(Report.State.UNABLE_TO_DELIVER, R.string.departure_state_4);
		departureStates.put(Report.State.ATD_LEG1, R.string.departure_state_5);
		departureStates.put(Report.State.ATD_LEG2, R.string.departure_state_6);
		departureStates.put(Report.State.ATD_LEG3, R.string.departure_state_7);

    	clearanceStates = EnumHashBiMap.create(Report.State.class);
    	// One entry per clearance state, each bound to the resource id with the matching suffix.
    	clearanceStates.put(Report.State.R01,  R.string.clearance_state_01);
    	clearanceStates.put(Report.State.R02,  R.string.clearance_state_02);
    	clearanceStates.put(Report.State.R03,  R.string.clearance_state_03);
    	clearanceStates.put(Report.State.R04,  R.string.clearance_state_04);
    	clearanceStates.put(Report.State.R05,  R.string.clearance_state_05);
    	clearanceStates.put(Report.State.R06,  R.string.clearance_state_06);
    	clearanceStates.put(Report.State.R07,  R.string.clearance_state_07);
    	clearanceStates.put(Report.State.R08,  R.string.clearance_state_08);
    	clearanceStates.put(Report.State.R09,  R.string.clearance_state_09);
    	clearanceStates.put(Report.State.R10,  R.string.clearance_state_10);
    	clearanceStates.put(Report.State.R11,  R.string.clearance_state_11);
    	clearanceStates.put(Report.State.R12,  R.string.clearance_state_12);
    	clearanceStates.put(Report.State.R13,  R.string.clearance_state_13);
    	clearanceStates.put(Report.State.R14,  R.string.clearance_state_14);
    	clearanceStates.put(Report.State.R15,  R.string.clearance_state_15);
    	clearanceStates.put(Report.State.R16,  R.string.clearance_state_16);
    	clearanceStates.put(Report.State.R17,  R.string.clearance_state_17);
    	clearanceStates.put(Report.State.R18,  R.string.clearance_state_18);
    	clearanceStates.put(Report.State.R19,  R.string.clearance_state_19);
    	clearanceStates.put(Report.State.R20,  R.string.clearance_state_20);
    	clearanceStates.put(Report.State.R21,  R.string.clearance_state_21);
    	clearanceStates.put(Report.State.R22,  R.string.clearance_state_22);
    	clearanceStates.put(Report.State.R23,  R.string.clearance_state_23);
    	clearanceStates.put(Report.State.R24,  R.string.clearance_state_24);
    	clearanceStates.put(Report.State.R25,  R.string.clearance_state_25);
    	clearanceStates.put(Report.State.R26,  R.string.clearance_state_26);
    	clearanceStates.put(Report.State.R27,  R.string.clearance_state_27);
    	clearanceStates.put(Report.State.R28,  R.string.clearance_state_28);
    	clearanceStates.put(Report.State.R29,  R.string.clearance_state_29);
    	clearanceStates.put(Report.State.R30,  R.string.clearance_state_30);
    	clearanceStates.put(Report.State.R31,  R.string.clearance_state_31);
    	clearanceStates.put(Report.State.R32,  R.string.clearance_state_32);
    	clearanceStates.put(Report.State.R33,  R.string.clearance_state_33);
    	clearanceStates.put(Report.State.R34,  R.string.clearance_state_34);
    	clearanceStates.put(Report.State.R35,  R.string.clearance_state_35);
    	clearanceStates.put(Report.State.R36,  R.string.clearance_state_36);
    	clearanceStates.put(Report.State.R37,  R.string.clearance_state_37);
    	clearanceStates.put(Report.State.R38,  R.string.clearance_state_38);
    	clearanceStates.put(Report.State.R39,  R.string.clearance_state_39);
    	clearanceStates.put(Report.State.R40,  R.string.clearance_state_40);
    	clearanceStates.put(Report.State.R41,  R.string.clearance_state_41);
    	clearanceStates.put(Report.State.R42,  R.string.clearance_state_42);
    	clearanceStates.put(Report.State.R43,  R.string.clearance_state_43);
    	clearanceStates.put(Report.State.R44,  R.string.clearance_state_44);
    	clearanceStates.put(Report.State.R45,  R.string.clearance_state_45);
    	clearanceStates.put(Report.State.R46,  R.string.clearance_state_46);
    	clearanceStates.put(Report.State.R47,  R.string.clearance_state_47);
    	clearanceStates.put(Report.State.R48,  R.string.clearance_state_48);
    	clearanceStates.put(Report.State.R49,  R.string.clearance_state_49);
    	clearanceStates.put(Report.State.R50,  R.string.clearance_state_50);
    	clearanceStates.put(Report.State.R51,  R.string.clearance_state_51);
    	clearanceStates.put(Report.State.R52,  R.string.clearance_state_52);
    	clearanceStates.put(Report.State.R53,  R.string.clearance_state_53);
    	clearanceStates.put(Report.State.R54,  R.string.clearance_state_54);
    	clearanceStates.put(Report.State.R55,  R.string.clearance_state_55);
    	clearanceStates.put(Report.State.R56,  R.string.clearance_state_56);
    	clearanceStates.put(Report.State.R57,  R.string.clearance_state_57);
    	clearanceStates.put(Report.State.R58,  R.string.clearance_state_58);
    	clearanceStates.put(Report.State.R59,  R.string.clearance_state_59);
    	clearanceStates.put(Report.State.R60,  R.string.clearance_state_60);
    	clearanceStates.put(Report.State.R61,  R.string.clearance_state_61);
    	clearanceStates.put(Report.State.R62,  R.string.clearance_state_62);
    	clearanceStates.put(Report.State.R63,  R.string.clearance_state_63);
    	clearanceStates.put(Report.State.R64,  R.string.clearance_state_64);
    	clearanceStates.put(Report.State.R65,  R.string.clearance_state_65);
    	clearanceStates.put(Report.State.R66,  R.string.clearance_state_66);
    	clearanceStates.put(Report.State.R67,  R.string.clearance_state_67);

    	clearanceStates.put(Report.State.R982, R.string.clearance_state_982);
    	
    	// The merged map must come after the three road maps are filled, because putAll copies the
    	// entries present at that moment. Example: B06 arrives from roadStatesDelivered and again
    	// from roadStatesRefused with the same id, so the merge leaves one B06 entry.
    	roadStates = EnumHashBiMap.create(Report.State.class);
    	roadStates.putAll(roadStatesDelivered);
    	roadStates.putAll(roadStatesNotDelivered);
    	roadStates.putAll(roadStatesRefused);

    	// State + Type combined.
		typeToMap = EnumHashBiMap.create(Report.Type.class);
    	// Only these five types get a map here; getMap returns null for any other non-road type.
    	// Each value is a whole state map, and as a BiMap value it must not equal a map already
    	// stored under another type.
    	typeToMap.put(Report.Type.CUSTOMS_CLEARANCE, clearanceStates);
    	typeToMap.put(Report.Type.ARRIVAL, arrivalStates);
    	typeToMap.put(Report.Type.DELIVERY, deliveryStates);
    	typeToMap.put(Report.Type.PICKUP, pickupStates);
    	typeToMap.put(Report.Type.DEPARTURE, departureStates);
    }

    /**
     * Returns the resource map for given report. Road transports get the combined
     * map of all road states.
     *
     * @param report the report to return the state map for
     * @return the state map or null if the state map is not available for that report type
     */
    public static Map<Report.State, Integer> getMap(Report report) {
    	// A null report short-circuits to null so callers can pass a missing report without
    	// checking.
    	if (report == null) {
            return null;
        }
        // The road flag wins over the type: a road report gets the combined road map whatever its
        // type, and only non-road reports are looked up by type.
        return report.isRoad() ? ViewUtils.roadStates : ViewUtils.typeToMap.get(report.getType());
    }
    
    /**
     * Returns a readable representation of the states of a <code>Report</code>. 
     * @param ctx the Context
     * @param report the Report to check
     * @return a String representing the states of that <code>Report</code>.
     */
    public static String getReportStateAsString(Context ctx, Report report) {
    	// Both a missing report and a report without a state produce null rather than a label.
    	if (report == null || report.getState() == null) {
            return null;
        }
    	Map<Report.State, Integer> typeMap = getMap(report);
    	// The state is expected to be a key of the selected map, because the Integer looked up
    	// here is unboxed to the int resource id that getString needs. A null map, from a type
    	// with no entry, yields null.
    	return typeMap == null ? null : ctx.getString(typeMap.get(report.getState()));
    }
    
    /**
     * Returns a readable representation of the types of a <code>Report</code>. 
     * @param ctx the Context
     * @param report the Report to check
     * @return a String representing the type of that <code>Report</code>.
     */
    public static String getReportTypeAsString(Context ctx, Report report) {
    	// The report_types array must list its labels in the same order as the Report.Type
    	// constants; the type is used without a null check, so a report with no type cannot be
    	// handled here.
    	int idx = report.getType().ordinal();
    	String[] arr = ctx.getResources().getStringArray(R.array.report_types);
    	return arr[idx];
    }
    
    /**
     * Chooses the label for the other party of a report: recipient for outgoing reports (delivery,
     * departure), sender for incoming ones (arrival, pickup), and "?" when the type is missing or
     * any other type.
     */
    public static String getCounterpartLabelAsString(Context ctx, Report report) {
    	// Checked before the switch because switching on a null enum throws NullPointerException.
    	if (report.getType() == null) {
            return "?";
        }
    	
    	switch (report.getType()) {
			case DELIVERY:
			case DEPARTURE:
				return ctx.getString(R.string.label_recipient);

			case ARRIVAL:
			case PICKUP:
				return ctx.getString(R.string.label_sender);
    	}
    	
    	// Reached by every type not listed in the switch, such as customs clearance.
    	return "?";
    }
    
    /**
     * Shows a shipment number in the view in a readable form, falling back to the raw text when it
     * cannot be formatted; the text must not be null because its length is read first.
     */
    public static void displayShipmentNumber(Context ctx, TextView view, String shipment) {
    	// Exactly 12 characters selects the road shipment id format; every other length goes to
    	// the hellogic format below.
    	if (shipment.length() == 12) {
    		// A new resolver is created on each call; it only wraps the Context, so there is no
    		// cached lookup to share.
    		BranchCodeResolver locResolver = new AndroidResourceBranchCodeResolver(ctx);
    		ShipmentId roadShipmentId = ShipmentId.fromString(shipment);
    		try { 
    			// The branch code is replaced by its location name and joined to the shipment
    			// number with a hyphen, and the result is parsed as HTML before display.
    			view.setText(Html.fromHtml(String.format("%s-%s", locResolver.getLocation(roadShipmentId.getBranch()),
    					roadShipmentId.getShipmentNo())));
    		} catch (BranchCodeResolver.UnknownBranchCodeException e) {
    			// An unknown branch shows the unformatted 12-character input instead.
    			view.setText(shipment);
    		}
    	} else {
    		try {
    			net.draberix.hellogic.ShipmentId hellogicShipmentId =
    					net.draberix.hellogic.ShipmentId.fromString(shipment);
    			// Joins the four parts with hyphens; the agent number goes through %d, so it must
    			// be an integer type, while the other parts use %s.
    			String formattedShipment = String.format("%s-%d-%s-%s",
    				hellogicShipmentId.getCountryCode(),
    				hellogicShipmentId.getAgentNumber(),
    				hellogicShipmentId.getLocationCode(),
    				hellogicShipmentId.getFileId());
    			view.setText(Html.fromHtml(formattedShipment));
    		} catch (net.draberix.hellogic.ShipmentId.InvalidShippingNumberException e) {
    			// Input the hellogic parser rejects is shown as given.
    			view.setText(shipment);
    		}
		}
		// The static shipment field receives the text actually shown, formatted or raw.
		ViewUtils.shipment = view.getText().toString();
    }
    
    /**
     * Returns the label for the report's due-to reason, or an empty string when none is set; the
     * dueto_keys array must follow the order of the due-to enum constants, since the ordinal is
     * used as the index.
     */
    public static String getReportDueToAsString(final Context ctx, final Report report) {
    	if (report.getDueTo() == null) {
            return "";
        }
    	final int idx = report.getDueTo().ordinal();
    	final String[] arr = ctx.getResources().getStringArray(R.array.dueto_keys);
    	return arr[idx];
    }
    
    /**
     * Abstraction for turning a branch code into a location name, which lets displayShipmentNumber
     * stay independent of where the names are stored.
     */
    public interface BranchCodeResolver {
    	@SuppressWarnings("serial")
		public class UnknownBranchCodeException extends Exception {
    		/**
    		 * The message embeds the code that failed, so the exception identifies which branch
    		 * was unknown.
    		 */
    		public UnknownBranchCodeException(String branchCode) {
    			super("Unknown branchCode '" + branchCode + "'");
    		}
    	}
    	
    	// maps a branch code to a location name 
    	public String getLocation(String branchCode) throws UnknownBranchCodeException;
    }
    
    /**
     * Resolves branch codes from string resources named by prefixing "loc" to the code.
     */
    public static class AndroidResourceBranchCodeResolver implements BranchCodeResolver {
    	private Context ctx;
    	
    	public AndroidResourceBranchCodeResolver(Context ctx) {
    		this.ctx = ctx;
    	}

		/**
		 * Example: branch code "X" builds the key "locX", which is looked up as a string resource
		 * in the app's own package.
		 */
		@Override
		public String getLocation(String branchCode) throws UnknownBranchCodeException {
			String locKey = "loc" + branchCode;
			int identifier = ctx.getResources().getIdentifier(
					locKey, "string", ctx.getPackageName());
			// Resources.getIdentifier returns 0 when no resource has that name, which is turned
			// into the checked exception the caller catches to fall back to the raw shipment text.
			if (identifier == 0) {
				throw new UnknownBranchCodeException(branchCode);
			}
			return ctx.getString(identifier);
		}
    }
}
