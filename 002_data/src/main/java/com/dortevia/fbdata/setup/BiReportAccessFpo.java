package com.dortevia.fbdata.setup;

import com.dortevia.sdk.constants.bi.AccessLevelConst;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A user's access to one BI report. No route writes these rows; an administrator adds them with
 * H2's shell.
 */
@Entity
@Table(name = "bi_report_access")
@Getter
@Setter
@NoArgsConstructor
public class BiReportAccessFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int userId;
    private int reportId;
    @Enumerated(EnumType.STRING)
    private AccessLevelConst accessLevel;
}
