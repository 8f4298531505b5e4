/*
 * Stores a memo's text, the author's username and its creation date as a row of the memo table.
 */
package com.dortevia.fbdata.misc;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A memo on any record, which is named by its type and id.
 */
@Entity
@Table(name = "memo")
@Getter
@Setter
@NoArgsConstructor
public class MemoFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * recordType and recordId together name the record. recordId is a plain int column, not a
     * mapped relation, so loading a memo never loads that record.
     */
    private String recordType;
    private int recordId;
    @Column(length = 4000)
    private String memo;
    private String username;
    private Date dateCreated;
}
