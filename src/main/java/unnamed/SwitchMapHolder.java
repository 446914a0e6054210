/*
 * Static lookup tables, one per enum, that map a constant's ordinal to a fixed case number
 * counting from 1; entries that are never assigned stay 0. Each assignment sits in its own try
 * that swallows NoSuchFieldError, so a constant missing at run time leaves its slot at 0 instead
 * of stopping class initialization.
 */
package unnamed;

import com.zalrodor.daemonsync.UpdateReminder;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.models.SyncStatus;

public final class SwitchMapHolder {

	/**
	 * Sized from DTError.values(), so it has one slot per DTError constant; whatever ordinal
	 * DTERR_BUSY has, that slot holds 5.
	 */
	public static final int[] $SwitchMap$com$zalrodor$daemonsync$commons$DTError = new int[DTError.values().length];
	/**
	 * Declared without a value; the static block creates it just before filling it.
	 */
	public static final int[] $SwitchMap$com$zalrodor$daemonsync$models$SyncStatus;
	public static final int[] $SwitchMap$com$zalrodor$daemonsync$UpdateReminder$UpdateError;
	public static final int[] $SwitchMap$unnamed$IntEnum;

	static 
	{
		try {
			// The ordinal order and the case-number order need not agree; only this table links
			// them.
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.DTERR_SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.DTERR_FAILED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.ERR_NO_RESPONSE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.DTERR_LICENSE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.DTERR_BUSY.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.FSERR_INCORRPATH.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.AUTHERR_UNKNOWNDEVICE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.AUTHERR_BADDEVICENAME.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.AUTHERR_BADPINCODE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$commons$DTError[DTError.LastFakeDTError.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		// Created after the DTError table is filled; NONE through CANCELLED map to 1 through 5.
		$SwitchMap$com$zalrodor$daemonsync$models$SyncStatus = new int[SyncStatus.values().length];
		try {
			$SwitchMap$com$zalrodor$daemonsync$models$SyncStatus[SyncStatus.NONE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$models$SyncStatus[SyncStatus.OK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$models$SyncStatus[SyncStatus.IN_PROGRESS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$models$SyncStatus[SyncStatus.FAILED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$models$SyncStatus[SyncStatus.CANCELLED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		// Three UpdateError constants map to 1 through 3, and any other constant keeps 0.
		$SwitchMap$com$zalrodor$daemonsync$UpdateReminder$UpdateError = new int[UpdateReminder.UpdateError.values().length];
		try {
			$SwitchMap$com$zalrodor$daemonsync$UpdateReminder$UpdateError[UpdateReminder.UpdateError.SERVER_MUST.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$UpdateReminder$UpdateError[UpdateReminder.UpdateError.SERVER_CAN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$zalrodor$daemonsync$UpdateReminder$UpdateError[UpdateReminder.UpdateError.CLIENT_MUST.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// IntEnum constants are 1-based ordinals
		$SwitchMap$unnamed$IntEnum = new int[IntEnum.values().length];
		// Indexed by the constant minus 1, so a constant equal to 3 fills slot 2; FIRST through
		// SIXTH get 1 through 6.
		try {
			$SwitchMap$unnamed$IntEnum[IntEnum.FIRST - 1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$IntEnum[IntEnum.SECOND - 1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$IntEnum[IntEnum.THIRD - 1] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$IntEnum[IntEnum.FOURTH - 1] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$IntEnum[IntEnum.FIFTH - 1] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$IntEnum[IntEnum.SIXTH - 1] = 6;
		} catch (NoSuchFieldError e) {}
	}

}
