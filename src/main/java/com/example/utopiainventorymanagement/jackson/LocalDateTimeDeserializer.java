/*
 * Turns a JSON string back into a LocalDateTime using the serializer's PATTERN, so the nine
 * fraction digits that class writes come back as the same nanoseconds.
 */
package com.example.utopiainventorymanagement.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Reads the string that LocalDateTimeSerializer writes.
 */
public class LocalDateTimeDeserializer extends StdDeserializer<LocalDateTime> {

    public LocalDateTimeDeserializer() {
        super(LocalDateTime.class);
    }

    @Override
    public LocalDateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // Input in another shape, such as a value with only three fraction digits, makes parse
        // throw DateTimeParseException rather than give a value.
        return LocalDateTime.parse(parser.getValueAsString(), DateTimeFormatter.ofPattern(LocalDateTimeSerializer.PATTERN));
    }
}
