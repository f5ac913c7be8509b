/*
 * Asks the power-management application for chip IDs. It keeps only the SDK rather than extending
 * CommonApplication, and sends one request per call, returning the reply or null on timeout.
 */
package com.solviria.study_watch_sdk.application;

import com.solviria.study_watch_sdk.core.SDK;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.pm.Chip;
import com.solviria.study_watch_sdk.core.enums.pm.PMCommand;
import com.solviria.study_watch_sdk.core.packets.pm.ChipIDPacket;

/**
 * The watch's power-management application.
 */
public class PMApplication {
    public static final Chip CHIP_ADPD4K = Chip.ADPD4K;

    private final SDK sdk;

    public PMApplication(SDK sdk) {
        this.sdk = sdk;
    }

    /**
     * @return The reply, whose payload.getChipID() is the chip's ID.
     */
    public ChipIDPacket getChipID(Chip chip) {
        ChipIDPacket packet = new ChipIDPacket(Application.PM, PMCommand.GET_CHIP_ID);
        // The chip to identify goes into the payload; the reply comes back decoded into a new
        // ChipIDPacket.
        packet.payload.setChipName(chip);
        return sdk.send(packet);
    }
}
