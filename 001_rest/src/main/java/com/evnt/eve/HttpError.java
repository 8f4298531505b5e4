package com.evnt.eve;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The JSON body of every error answer.
 */
@Getter
@Setter
@NoArgsConstructor
public class HttpError {
    private int status;
    private String message;
    private String details;
    private String path;
    private Date timeStamp;
}
