package com.solrenor.Interfaces;

/**
 * Implemented by the activities that host ModalSalir, which hands them the user's answer.
 */
public interface Salir {
    void onFinishSalir(boolean salir);
}
