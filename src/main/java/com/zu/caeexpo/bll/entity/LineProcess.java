/*
 * Data of LineProcessResult, pairing a Line with paiming, an array of TeamInformation. Both stay
 * null until they are set or filled from the reply.
 */
package com.zu.caeexpo.bll.entity;

public class LineProcess {
    Line line;
    TeamInformation[] paiming;

    public TeamInformation[] getPaiming() {
        return paiming;
    }

    public void setPaiming(TeamInformation[] paiming) {
        this.paiming = paiming;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }
}
