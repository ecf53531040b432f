package fr.zenberel.skiplus.modules.tracking.core.rest;

/**
 * The Ski+ web service's answer to an upload: statut 0 when it was stored.
 */
public class WsResult {

    private Integer statut;

    public Integer getStatut() {
        return statut;
    }

    public void setStatut(Integer statut) {
        this.statut = statut;
    }

    public boolean isOk() {
        return statut != null && statut == 0;
    }
}
