package com.example.utopiainventorymanagement.jackson;

import com.example.utopiainventorymanagement.utils.DateTimeUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Writes a LocalDateTime as a string in PATTERN, down to the nanosecond, so that
 * LocalDateTimeDeserializer reads back the same value.
 */
public class LocalDateTimeSerializer extends StdSerializer<LocalDateTime> {
    public static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS";

    public LocalDateTimeSerializer() {
        super(LocalDateTime.class);
    }

    @Override
    public void serialize(LocalDateTime value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(DateTimeUtils.getFormattedDateTimeString(value, PATTERN));
    }
}
