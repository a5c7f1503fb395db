/*
 * Realm-stored profile of one player, keyed by a string id. It holds name, surname, sex, status,
 * penalty, expiry, club, current and low index as strings, two messages and a link to an Online
 * summary. nombre, apellido, sexo, status and club have setters only in this class.
 */
package com.solrenor.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A player's profile as the player data service last returned it, with its Online summary.
 */
public class Jugador extends RealmObject {
    /**
     * String primary key. The statistics fragments look players up with equalTo("id", ...) on this
     * field.
     */
    @PrimaryKey
    String id;
    String nombre;
    String apellido;
    String sexo;
    String status;
    String penalty;
    String vence;
    String club;
    /**
     * index and indexLow are kept as strings, so arithmetic needs a parse first.
     */
    String index;
    String indexLow;
    String mensajeAdicional;
    String mensajeNocard;
    /**
     * A link to a separate Online object, null until setOnline runs. The statistics fragments read
     * it without a check, so a stored player needs one.
     */
    Online online;

    public void setNombre(String nombre) { this.nombre = nombre; }

    public void setApellido(String apellido) { this.apellido = apellido; }

    public void setSexo(String sexo) { this.sexo = sexo; }

    public void setStatus(String status) { this.status = status; }

    public String getPenalty() { return penalty; }

    public void setPenalty(String penalty) { this.penalty = penalty; }

    public String getVence() { return vence; }

    public void setVence(String vence) { this.vence = vence; }

    public void setClub(String club) { this.club = club; }

    public String getIndex() { return index; }

    public void setIndex(String index) { this.index = index; }

    public String getIndexLow() { return indexLow; }

    public void setIndexLow(String indexLow) { this.indexLow = indexLow; }

    public String getMensajeAdicional() { return mensajeAdicional; }

    public void setMensajeAdicional(String mensajeAdicional) { this.mensajeAdicional = mensajeAdicional; }

    public String getMensajeNocard() { return mensajeNocard; }

    public void setMensajeNocard(String mensajeNocard) { this.mensajeNocard = mensajeNocard; }

    public Online getOnline() { return online; }

    public void setOnline(Online online) { this.online = online; }
}
