package com.zalratec.rahukalam.service;

import com.zalratec.rahukalam.libojas.JsonFileWriter;

import java.io.IOException;

/**
 * The Hindi notifier's service: the same work, recorded in the alternate (Hindi) record.
 */
public class MagazineNotificationService extends AstroSageMagazineNotificationService {

	@Override
	protected void writeRecord(String guid) throws IOException {
		new JsonFileWriter().writeHindiSettings("hi", guid, 0, 0);
	}
}
