package app.brinobex;

import factory.JsonFactory;

import json.Json;

public abstract class JsonConfig {
    /**
     * Built once, at class load, from the id-0 configuration in BrinobexEventHandler.
     */
    public static final Json json = JsonFactory.create(new BrinobexEventHandler(0));
}
