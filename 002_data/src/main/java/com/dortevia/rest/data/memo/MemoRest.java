package com.dortevia.rest.data.memo;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A memo on a record: its text, the user who wrote it and when.
 */
@Getter
@Setter
@NoArgsConstructor
public class MemoRest {
    private int id;
    private String memo;
    private String username;
    private Date dateCreated;
}
