package com.pelranor.tvconnector.sdk.loader.image.queue;

/**
 * The order in which queued image loads run: LIFO takes the newest request first.
 */
public enum TaskOrder {
	LIFO
}
