/*
 * Repository for Tag rows, listed by part id alone or by part id and location id together.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.Tag;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TagRepository extends JpaRepository<Tag, Integer> {
    List<Tag> findByPartId(int partId);

    List<Tag> findByPartIdAndLocationId(int partId, int locationId);
}
