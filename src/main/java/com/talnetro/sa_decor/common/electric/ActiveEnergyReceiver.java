/*
 * Declares one callback that marks an implementor as receiving energy input.
 */
package com.talnetro.sa_decor.common.electric;

public interface ActiveEnergyReceiver {
	void markActiveEnergyInput();
}
