/*
 * Repository for SysUserFpo rows, with a lookup of one user by name that ignores case.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.setup.SysUserFpo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SysUserRepository extends JpaRepository<SysUserFpo, Integer> {
    Optional<SysUserFpo> findByUserNameIgnoreCase(String userName);
}
